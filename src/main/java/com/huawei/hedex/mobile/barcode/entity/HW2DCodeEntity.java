/*
 * Holds the fields parsed from one scanned code, set one by one through setters, and moves between
 * screens as a Parcelable. writeToParcel writes the ten strings and then the extension list, and
 * the Parcel constructor reads them back in that same order, so both must change together. CREATOR
 * rebuilds an instance from a parcel, while describeContents comes from the base class.
 */
package com.huawei.hedex.mobile.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个码的解析结果：GS1字段（S/V/P/1P/2P/18V/4L/1T/Q及扩展字段）、无格式的码或URL。
 */
public class HW2DCodeEntity extends HWBaseCodeEntity
{
    /** 序列号 */
    private String sn;

    /** 厂商代码 */
    private String vendorCode;

    /** 编码（型号） */
    private String code;

    /** 公司型号 */
    private String companyModel;

    /** 版本号 */
    private String codeRev;

    /** 二维码标识符 */
    private String companyIdentifier;

    /** 生产地 */
    private String origin;

    /** 流水号 */
    private String batch;

    /** 数量 */
    private String quantity;

    /** 扫描到的URL */
    private String url;

    /** 其它扩展字段 */
    private List<String> extandInfos = new ArrayList<String>();

    /**
     * All strings start null and the extension list starts empty.
     */
    public HW2DCodeEntity()
    {
    }

    /**
     * Used only by CREATOR; each read has to match the write at the same position in
     * writeToParcel, or every later field shifts.
     */
    protected HW2DCodeEntity(Parcel in)
    {
        sn = in.readString();
        vendorCode = in.readString();
        code = in.readString();
        companyModel = in.readString();
        codeRev = in.readString();
        companyIdentifier = in.readString();
        origin = in.readString();
        batch = in.readString();
        quantity = in.readString();
        url = in.readString();
        // Fills the list made by the field initialiser, which therefore must not be null here.
        in.readStringList(extandInfos);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        dest.writeString(sn);
        dest.writeString(vendorCode);
        dest.writeString(code);
        dest.writeString(companyModel);
        dest.writeString(codeRev);
        dest.writeString(companyIdentifier);
        dest.writeString(origin);
        dest.writeString(batch);
        dest.writeString(quantity);
        dest.writeString(url);
        dest.writeStringList(extandInfos);
    }

    /**
     * Parcelable needs this static field to rebuild the entity, for example from Intent extras.
     */
    public static final Parcelable.Creator<HW2DCodeEntity> CREATOR = new Parcelable.Creator<HW2DCodeEntity>()
    {
        @Override
        public HW2DCodeEntity createFromParcel(Parcel source)
        {
            return new HW2DCodeEntity(source);
        }

        @Override
        public HW2DCodeEntity[] newArray(int size)
        {
            return new HW2DCodeEntity[size];
        }
    };

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public void setVendorCode(String vendorCode)
    {
        this.vendorCode = vendorCode;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCompanyModel(String companyModel)
    {
        this.companyModel = companyModel;
    }

    public String getCodeRev()
    {
        return codeRev;
    }

    public void setCodeRev(String codeRev)
    {
        this.codeRev = codeRev;
    }

    public String getCompanyIdentifier()
    {
        return companyIdentifier;
    }

    public void setCompanyIdentifier(String companyIdentifier)
    {
        this.companyIdentifier = companyIdentifier;
    }

    public String getOrigin()
    {
        return origin;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public void setBatch(String batch)
    {
        this.batch = batch;
    }

    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Returns the live list; extension fields are added by changing it directly.
     */
    public List<String> getExtandInfos()
    {
        return extandInfos;
    }
}
