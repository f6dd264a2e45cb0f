/*
 * Holds ID card fields for both sides plus the saved image paths, and travels back to the caller
 * as a Parcelable extra. parseFront and parseBack fill it from a JSON reply, and readFromMap fills
 * it from a string map. Each reports success and may clear the empty flag. The empty flag is kept
 * only in memory and decides whether the success finish returns a result.
 */
package com.torrenex.view.ocr;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * OCR识别信息
 */
public class OcrSfzBean implements Parcelable {
    /**
     * Typed as Creator<OcrSfzBean>, while BeanCreator implements the raw interface.
     */
    public static final Creator<OcrSfzBean> CREATOR = new BeanCreator();
    /**
     * True from the no-argument constructor until a parse succeeds. It is not parcelled, so a bean
     * read from a Parcel starts with false.
     */
    private boolean isEmpty;

    public String name;        //姓名
    public String idno;        //身份证号码
    public String birthday;    //出生日期
    public String gender;        //性别
    public String address;    //住址
    public String nation;        //民族
    public String organ;        //发证机关
    public String validityStart;//有效期开始
    public String validityEnd; //有效期结束
    public String frontPath;    //证件人像面
    public String backPath;    //证件国徽面
    public String facePath;    //证件人头照

    public OcrSfzBean() {
        isEmpty = true;
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them; any change must be
     * made in both places.
     */
    public OcrSfzBean(Parcel in) {
        name = in.readString();
        idno = in.readString();
        birthday = in.readString();
        gender = in.readString();
        address = in.readString();
        nation = in.readString();
        organ = in.readString();
        validityStart = in.readString();
        validityEnd = in.readString();
        frontPath = in.readString();
        backPath = in.readString();
        facePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idno);
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeString(address);
        dest.writeString(nation);
        dest.writeString(organ);
        dest.writeString(validityStart);
        dest.writeString(validityEnd);
        dest.writeString(frontPath);
        dest.writeString(backPath);
        dest.writeString(facePath);
    }

    @Override
    public String toString() {
        // One field per line; null fields print as null.
        return String.format(
                "name=%s\n" +
                        "idno=%s\n" +
                        "birthday=%s\n" +
                        "gender=%s\n" +
                        "address=%s\n" +
                        "nation=%s\n" +
                        "organ=%s\n" +
                        "validityStart=%s\n" +
                        "validityEnd=%s\n" +
                        "frontPath=%s\n" +
                        "backPath=%s\n" +
                        "facePath=%s",
                name, idno, birthday, gender, address, nation,
                organ, validityStart, validityEnd, frontPath, backPath, facePath
        );
    }

    /**
     * Read by FinishTask to decide whether the 500 ms success finish returns a result.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Requires organ, validity_start and validity_end. Fields are assigned as each key is found,
     * so organ and validity_start without validity_end sets two fields, returns false and leaves
     * isEmpty as it was. Null or empty JSON returns false and changes nothing.
     */
    public boolean parseBack(JSONObject bizData) {
        boolean success = false;
        if (bizData != null && bizData.length() != 0) {
            if (bizData.has("organ")) {
                this.organ = bizData.optString("organ");
                if (bizData.has("validity_start")) {
                    this.validityStart = bizData.optString("validity_start");
                    if (bizData.has("validity_end")) {
                        this.validityEnd = bizData.optString("validity_end");
                        isEmpty = false;
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Needs name, card_no, birthday, gender, address and nation, checked in that nesting order;
     * card_no is stored as idno. As in parseBack, keys found before a missing one are still
     * written.
     */
    public boolean parseFront(JSONObject bizData) {
        boolean success = false;
        if (bizData != null && bizData.length() != 0) {
            if (bizData.has("name")) {
                this.name = bizData.optString("name");
                if (bizData.has("card_no")) {
                    this.idno = bizData.optString("card_no");
                    if (bizData.has("birthday")) {
                        this.birthday = bizData.optString("birthday");
                        if (bizData.has("gender")) {
                            this.gender = bizData.optString("gender");
                            if (bizData.has("address")) {
                                this.address = bizData.optString("address");
                                if (bizData.has("nation")) {
                                    this.nation = bizData.optString("nation");
                                    isEmpty = false;
                                    success = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Map keys use the field names, such as idno and validityStart, rather than the JSON keys.
     * Missing keys set null, and the three paths are left untouched.
     */
    public boolean readFromMap(Map<String, String> map) {
        boolean success = false;
        if (map != null && !map.isEmpty()) {
            this.name = map.get("name");
            this.idno = map.get("idno");
            this.birthday = map.get("birthday");
            this.gender = map.get("gender");
            this.address = map.get("address");
            this.nation = map.get("nation");
            this.organ = map.get("organ");
            this.validityStart = map.get("validityStart");
            this.validityEnd = map.get("validityEnd");
            // Emptiness depends on idno alone; for example, a map holding only name returns true
            // but leaves the bean empty.
            isEmpty = TextUtils.isEmpty(idno);
            success = true;
        }
        return success;
    }
}
