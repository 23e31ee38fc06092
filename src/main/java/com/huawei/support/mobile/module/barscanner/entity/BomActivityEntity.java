/*
 * Holds twenty-five independent string values with no behaviour. Each private field has one getter
 * that returns it and one setter that overwrites it, with no validation, trimming or defaulting,
 * so a value never set reads back as null. Because no field depends on another, setters may be
 * called in any order, and repeated calls keep only the last value. Unlike BomBodyEntity and
 * BomEntity, it neither extends Entity nor implements Serializable, so instances can't be passed
 * where a Serializable is required.
 */
package com.huawei.support.mobile.module.barscanner.entity;

public class BomActivityEntity {
	/**
	 * No field in this first block is derived from another. Null and an empty string stay distinct
	 * because setters store exactly what they receive.
	 */
	private String productDocument;
	private String rate;
	private String transport_Distance;
	private String maximum_Output_Optical_Power;
	private String minimum_Output_Optical_Power;
	private String extinction_Ratio;
	private String maximum_Receiving_Sensitivity;
	private String saturation_Optical_Power;
	private String optical_Connector_Type;
	private String fiber_Type;
	private String operating_Wavelength;
	private String modelNumber;
	private String click_for_details;
	private String click_for_moreDetails;
	private String theCorrespondingProduct;
	
	/**
	 * REVISION, bom and proTime share names with fields of BomBodyEntity, but nothing here copies
	 * values between the two types, so any transfer has to be done by the caller field by field.
	 */
	private String product;
	/**
	 * The accessors are getREVISION and setREVISION, so anything that derives property names from
	 * accessors sees the name REVISION, not revision.
	 */
	private String REVISION;
	private String bom;
	private String englishName;
	private String proTime;
	private String packages;
	private String timedOut;
	private String codeNotFoundh;
	/**
	 * Extenal_Model begins with a capital letter, so setExtenal_Model assigns it without this.
	 */
	private String Extenal_Model;
	private String productMainIndex;
	/**
	 * Getters hand back the stored reference. Strings are immutable, so a caller cannot alter the
	 * entity through the returned value.
	 */
	public String getProductDocument() {
		return productDocument;
	}
	public String getRate() {
		return rate;
	}
	public String getTransport_Distance() {
		return transport_Distance;
	}
	public String getMaximum_Output_Optical_Power() {
		return maximum_Output_Optical_Power;
	}
	public String getMinimum_Output_Optical_Power() {
		return minimum_Output_Optical_Power;
	}
	public String getExtinction_Ratio() {
		return extinction_Ratio;
	}
	public String getMaximum_Receiving_Sensitivity() {
		return maximum_Receiving_Sensitivity;
	}
	public String getSaturation_Optical_Power() {
		return saturation_Optical_Power;
	}
	public String getOptical_Connector_Type() {
		return optical_Connector_Type;
	}
	public String getFiber_Type() {
		return fiber_Type;
	}
	public String getOperating_Wavelength() {
		return operating_Wavelength;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public String getClick_for_details() {
		return click_for_details;
	}
	public String getClick_for_moreDetails() {
		return click_for_moreDetails;
	}
	public String getTheCorrespondingProduct() {
		return theCorrespondingProduct;
	}
	public String getProduct() {
		return product;
	}
	public String getREVISION() {
		return REVISION;
	}
	public String getBom() {
		return bom;
	}
	public String getEnglishName() {
		return englishName;
	}
	public String getProTime() {
		return proTime;
	}
	public String getPackages() {
		return packages;
	}
	public String getTimedOut() {
		return timedOut;
	}
	public String getCodeNotFoundh() {
		return codeNotFoundh;
	}
	public String getExtenal_Model() {
		return Extenal_Model;
	}
	public String getProductMainIndex() {
		return productMainIndex;
	}
	/**
	 * Setters accept null and empty values alike and store them as given.
	 */
	public void setProductDocument(String productDocument) {
		this.productDocument = productDocument;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public void setTransport_Distance(String transport_Distance) {
		this.transport_Distance = transport_Distance;
	}
	public void setMaximum_Output_Optical_Power(String maximum_Output_Optical_Power) {
		this.maximum_Output_Optical_Power = maximum_Output_Optical_Power;
	}
	public void setMinimum_Output_Optical_Power(String minimum_Output_Optical_Power) {
		this.minimum_Output_Optical_Power = minimum_Output_Optical_Power;
	}
	public void setExtinction_Ratio(String extinction_Ratio) {
		this.extinction_Ratio = extinction_Ratio;
	}
	public void setMaximum_Receiving_Sensitivity(
			String maximum_Receiving_Sensitivity) {
		this.maximum_Receiving_Sensitivity = maximum_Receiving_Sensitivity;
	}
	public void setSaturation_Optical_Power(String saturation_Optical_Power) {
		this.saturation_Optical_Power = saturation_Optical_Power;
	}
	public void setOptical_Connector_Type(String optical_Connector_Type) {
		this.optical_Connector_Type = optical_Connector_Type;
	}
	public void setFiber_Type(String fiber_Type) {
		this.fiber_Type = fiber_Type;
	}
	public void setOperating_Wavelength(String operating_Wavelength) {
		this.operating_Wavelength = operating_Wavelength;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public void setClick_for_details(String click_for_details) {
		this.click_for_details = click_for_details;
	}
	public void setClick_for_moreDetails(String click_for_moreDetails) {
		this.click_for_moreDetails = click_for_moreDetails;
	}
	public void setTheCorrespondingProduct(String theCorrespondingProduct) {
		this.theCorrespondingProduct = theCorrespondingProduct;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	/**
	 * The parameter rEVISION differs from the field REVISION only by case, so the bare assignment
	 * still targets the field. Naming the parameter REVISION would make this line assign the
	 * parameter to itself and leave the field null.
	 */
	public void setREVISION(String rEVISION) {
		REVISION = rEVISION;
	}
	public void setBom(String bom) {
		this.bom = bom;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public void setProTime(String proTime) {
		this.proTime = proTime;
	}
	public void setPackages(String packages) {
		this.packages = packages;
	}
	public void setTimedOut(String timedOut) {
		this.timedOut = timedOut;
	}
	public void setCodeNotFoundh(String codeNotFoundh) {
		this.codeNotFoundh = codeNotFoundh;
	}
	/**
	 * The same case rule applies here: extenal_Model is the parameter and Extenal_Model is the
	 * field.
	 */
	public void setExtenal_Model(String extenal_Model) {
		Extenal_Model = extenal_Model;
	}
	public void setProductMainIndex(String productMainIndex) {
		this.productMainIndex = productMainIndex;
	}	
	
}
