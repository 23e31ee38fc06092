/*
 * Carries the body of a parsed BomEntity reply: scalar strings plus nested lists and objects, all
 * exposed through plain getters and setters with no checks. DealWithScanHistory reads SN or bom
 * for the scanned code, bomType and pdmInfo for the description, and querytime for the scan time.
 * Any of these may be null after parsing, and those callers test for that.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;
import java.util.List;

public class BomBodyEntity extends Entity implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * SN and REVISION are upper-case, so setSN and setREVISION assign them without this: each
	 * parameter differs from its field only by case.
	 */
	private String SN;

	private String REVISION;

	private String type;

	private String bom;

	/**
	 * List fields may be null when absent. Getters return the same list instance, so a caller that
	 * changes it changes this entity.
	 */
	private List<FirstProHedexList> firstProHedexList;

	private String proTime;

	private String refBoardId;

	/**
	 * getScanTime formats this with TimeUtil.getStringTimeStampOne when it is non-empty. When it
	 * is null or empty, getScanTime returns the unparsed hint instead.
	 */
	private String querytime;

	/**
	 * getContent only accepts "0" or "1" here. Any other value, including null, yields an empty
	 * description.
	 */
	private String bomType;

	private List<ProductList> productList;
	
	/**
	 * getContent needs this to be non-null to return a name. It supplies IBA_Name for the zh
	 * locale and English_Name otherwise.
	 */
	private PdmInfoEntity pdmInfo;
	
	private String docId;

	private String docName;

	private String isdirectory;
	
	private String hasHtml;

	private String html;
	
	private String partNo;
	
	private ProductInfo productInfo;
	
	public List<ProductList> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductList> productList) {
		this.productList = productList;
	}

	public PdmInfoEntity getPdmInfo() {
		return pdmInfo;
	}

	public void setPdmInfo(PdmInfoEntity pdmInfo) {
		this.pdmInfo = pdmInfo;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public String getREVISION() {
		return REVISION;
	}

	public void setREVISION(String rEVISION) {
		REVISION = rEVISION;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBom() {
		return bom;
	}

	public void setBom(String bom) {
		this.bom = bom;
	}

	public List<FirstProHedexList> getFirstProHedexList() {
		return firstProHedexList;
	}

	public void setFirstProHedexList(List<FirstProHedexList> firstProHedexList) {
		this.firstProHedexList = firstProHedexList;
	}

	public String getProTime() {
		return proTime;
	}

	public void setProTime(String proTime) {
		this.proTime = proTime;
	}

	public String getRefBoardId() {
		return refBoardId;
	}

	public void setRefBoardId(String refBoardId) {
		this.refBoardId = refBoardId;
	}

	public String getQuerytime() {
		return querytime;
	}

	public void setQuerytime(String querytime) {
		this.querytime = querytime;
	}

	public String getBomType() {
		return bomType;
	}

	public void setBomType(String bomType) {
		this.bomType = bomType;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getIsdirectory() {
		return isdirectory;
	}

	public void setIsdirectory(String isdirectory) {
		this.isdirectory = isdirectory;
	}

	public String getHasHtml() {
		return hasHtml;
	}

	public void setHasHtml(String hasHtml) {
		this.hasHtml = hasHtml;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}


}
