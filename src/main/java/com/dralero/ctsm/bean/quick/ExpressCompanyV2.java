/*
 * Describes one courier company, both as an OrmLite row in tbl_express_company and as a Parcelable
 * carried inside DeliveryTask. The Parcel constructor and writeToParcel move comId, comName and
 * comLogoUrl in the same order.
 */
package com.dralero.ctsm.bean.quick;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 快递公司V2
 */

@DatabaseTable(tableName = "tbl_express_company")
public class ExpressCompanyV2 implements Parcelable{

    @DatabaseField
    private long comId;

    @DatabaseField
    private String comName;

    @DatabaseField
    private String comLogoUrl;

    /**
     * Database key that OrmLite assigns on insert, separate from comId. It is not parcelled, so an
     * instance read from a Parcel has id 0.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * OrmLite builds row objects through this no-argument constructor.
     */
    public ExpressCompanyV2() {
    }

    public ExpressCompanyV2(long comId, String comName) {
        this.comId = comId;
        this.comName = comName;
    }

    /**
     * Must read in the same order writeToParcel writes. Changing one side without the other
     * misreads every later field.
     */
    protected ExpressCompanyV2(Parcel in) {
        comId = in.readLong();
        comName = in.readString();
        comLogoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(comId);
        dest.writeString(comName);
        dest.writeString(comLogoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpressCompanyV2> CREATOR = new Creator<ExpressCompanyV2>() {
        @Override
        public ExpressCompanyV2 createFromParcel(Parcel in) {
            return new ExpressCompanyV2(in);
        }

        @Override
        public ExpressCompanyV2[] newArray(int size) {
            return new ExpressCompanyV2[size];
        }
    };

    public long getComId() {
        return comId;
    }

    public void setComId(long comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComLogoUrl() {
        return comLogoUrl;
    }

    public void setComLogoUrl(String comLogoUrl) {
        this.comLogoUrl = comLogoUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
