/*
 * Serializable value holder for one part's data, covering product, version, part type, model names
 * and optical characteristics; each field is a String with a plain getter and setter, and nothing
 * is validated or converted.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

public class PdmInfoEntity extends Entity implements Serializable {
    /**
     * Fixed at 1, so Java serialization treats instances written before and after compatible field
     * changes as the same class; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * All fields are plain text, including numeric-looking ones such as rate, transport distance,
     * wavelength and optical powers; nothing here parses them, so units and formats are whatever
     * the stored strings contain.
     */
    private String product;
    private String version;
    private String part_Type;
    /**
     * Field naming mixes styles, with Extenal_Model and IBA_Name capitalized, and each accessor
     * repeats the name exactly as written.
     */
    private String Extenal_Model;
    private String IBA_Name;
    private String english_Name;
    private String model_Number;
    private String transport_Distance;
    private String rate;
    private String pkg;
    private String operating_Wavelength;
    private String fiber_Type;
    /**
     * fiber_Type and fiber_Type_EN are separate values with their own accessors, and neither is
     * derived from the other.
     */
    private String fiber_Type_EN;
    private String minimum_Output_Optical_Power;
    private String maximum_Receiving_Sensitivity;
    private String maximum_Output_Optical_Power;
    private String extinction_Ratio;
    private String saturation_Optical_Power;
    private String optical_Connector_Type;


    /**
     * Getters return the stored reference as is, which is null for a field that was never set.
     */
    public String getEnglish_Name() {
        return english_Name;
    }

    public String getExtenal_Model() {
        return Extenal_Model;
    }

    public String getExtinction_Ratio() {
        return extinction_Ratio;
    }

    public String getFiber_Type() {
        return fiber_Type;
    }

    public String getFiber_Type_EN() {
        return fiber_Type_EN;
    }

    public String getIBA_Name() {
        return IBA_Name;
    }

    public String getMaximum_Output_Optical_Power() {
        return maximum_Output_Optical_Power;
    }

    public String getMaximum_Receiving_Sensitivity() {
        return maximum_Receiving_Sensitivity;
    }

    public String getMinimum_Output_Optical_Power() {
        return minimum_Output_Optical_Power;
    }

    public String getModel_Number() {
        return model_Number;
    }

    public String getOperating_Wavelength() {
        return operating_Wavelength;
    }

    public String getOptical_Connector_Type() {
        return optical_Connector_Type;
    }

    public String getPart_Type() {
        return part_Type;
    }

    public String getPkg() {
        return pkg;
    }

    public String getProduct() {
        return product;
    }

    public String getRate() {
        return rate;
    }

    public String getSaturation_Optical_Power() {
        return saturation_Optical_Power;
    }

    public String getTransport_Distance() {
        return transport_Distance;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Setters store the value as given and accept null and empty strings.
     */
    public void setEnglish_Name(String english_Name) {
        this.english_Name = english_Name;
    }

    /**
     * No this. is needed because the capitalized field name differs from the lowercase parameter,
     * so nothing is shadowed.
     */
    public void setExtenal_Model(String extenal_Model) {
        Extenal_Model = extenal_Model;
    }

    public void setExtinction_Ratio(String extinction_Ratio) {
        this.extinction_Ratio = extinction_Ratio;
    }

    public void setFiber_Type(String fiber_Type) {
        this.fiber_Type = fiber_Type;
    }

    public void setFiber_Type_EN(String fiber_Type_EN) {
        this.fiber_Type_EN = fiber_Type_EN;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the assignment
     * would leave the field unchanged.
     */
    public void setIBA_Name(String IBA_Name) {
        this.IBA_Name = IBA_Name;
    }

    public void setMaximum_Output_Optical_Power(String maximum_Output_Optical_Power) {
        this.maximum_Output_Optical_Power = maximum_Output_Optical_Power;
    }

    public void setMaximum_Receiving_Sensitivity(String maximum_Receiving_Sensitivity) {
        this.maximum_Receiving_Sensitivity = maximum_Receiving_Sensitivity;
    }

    public void setMinimum_Output_Optical_Power(String minimum_Output_Optical_Power) {
        this.minimum_Output_Optical_Power = minimum_Output_Optical_Power;
    }

    public void setModel_Number(String model_Number) {
        this.model_Number = model_Number;
    }

    public void setOperating_Wavelength(String operating_Wavelength) {
        this.operating_Wavelength = operating_Wavelength;
    }

    public void setOptical_Connector_Type(String optical_Connector_Type) {
        this.optical_Connector_Type = optical_Connector_Type;
    }

    public void setPart_Type(String part_Type) {
        this.part_Type = part_Type;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSaturation_Optical_Power(String saturation_Optical_Power) {
        this.saturation_Optical_Power = saturation_Optical_Power;
    }

    public void setTransport_Distance(String transport_Distance) {
        this.transport_Distance = transport_Distance;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
