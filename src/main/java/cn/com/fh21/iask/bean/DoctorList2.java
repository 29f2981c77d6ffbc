/*
 * Holds a response carrying a total string and a list of Doctorlist records, plus the logid, errno
 * and errmsg values inherited from Captchar. The total is stored separately from the list and
 * nothing here ties it to the list's size, so the two can disagree and callers should read each
 * for its own use. Doctorlist is a plain String record with getters, setters and a toString; like
 * the outer class it parses and validates nothing, leaving every unset field null.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * 医生列表
 */

public class DoctorList2 extends Captchar {

    /**
     * Kept as text; Integer.parseInt or similar is needed before arithmetic, and that throws
     * NumberFormatException on null or non-digit values.
     */
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<Doctorlist> getDoctorlist() {
        return doctorlist;
    }

    public void setDoctorlist(List<Doctorlist> doctorlist) {
        this.doctorlist = doctorlist;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; null until set.
     */
    private List<Doctorlist> doctorlist;

    /**
     * Prints total before the list and the inherited values last; list elements appear through
     * Doctorlist.toString.
     */
    @Override
    public String toString() {
        return "DoctorList2 [total=" + total + ", doctorlist=" + doctorlist
                + ", logid=" + logid + ", errno=" + errno + ", errmsg="
                + errmsg + "]";
    }

    /**
     * Differs from DoctorList.Doctorteam: it has no usertype, avatar, zname, hospital, answers or
     * holderofanoffice fields, and adds default_avatar, the wapurl fields, position, education,
     * tel_consult, hospitalid and ismain, so code moving data between the two types must map
     * fields by hand.
     */
    public static class Doctorlist {

        private String uid;
        private String frontend_nickname;
        private String default_avatar;
        private String cid_name;
        private String cid_url;
        /**
         * Each url field has a wapurl twin; the setters are independent, so setting one leaves the
         * other unchanged.
         */
        private String cid_wapurl;
        private String hospital_name;
        private String hospital_url;
        private String hospital_wapurl;
        private String position;
        private String education;
        private String goodable;
        private String introduce;
        private String tel_consult;
        private String hospitalid;
        /**
         * Held as a String, not a boolean, so any test on it must compare text and decide how null
         * is treated.
         */
        private String ismain;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getFrontend_nickname() {
            return frontend_nickname;
        }

        public void setFrontend_nickname(String frontend_nickname) {
            this.frontend_nickname = frontend_nickname;
        }

        public String getDefault_avatar() {
            return default_avatar;
        }

        public void setDefault_avatar(String default_avatar) {
            this.default_avatar = default_avatar;
        }

        public String getCid_name() {
            return cid_name;
        }

        public void setCid_name(String cid_name) {
            this.cid_name = cid_name;
        }

        public String getCid_url() {
            return cid_url;
        }

        public void setCid_url(String cid_url) {
            this.cid_url = cid_url;
        }

        public String getCid_wapurl() {
            return cid_wapurl;
        }

        public void setCid_wapurl(String cid_wapurl) {
            this.cid_wapurl = cid_wapurl;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getHospital_url() {
            return hospital_url;
        }

        public void setHospital_url(String hospital_url) {
            this.hospital_url = hospital_url;
        }

        public String getHospital_wapurl() {
            return hospital_wapurl;
        }

        public void setHospital_wapurl(String hospital_wapurl) {
            this.hospital_wapurl = hospital_wapurl;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getGoodable() {
            return goodable;
        }

        public void setGoodable(String goodable) {
            this.goodable = goodable;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getTel_consult() {
            return tel_consult;
        }

        public void setTel_consult(String tel_consult) {
            this.tel_consult = tel_consult;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getIsmain() {
            return ismain;
        }

        public void setIsmain(String ismain) {
            this.ismain = ismain;
        }

        /**
         * Prints all sixteen fields in declaration order; fields left unset print as null.
         */
        @Override
        public String toString() {
            return "Doctorlist [uid=" + uid + ", frontend_nickname="
                    + frontend_nickname + ", default_avatar=" + default_avatar
                    + ", cid_name=" + cid_name + ", cid_url=" + cid_url
                    + ", cid_wapurl=" + cid_wapurl + ", hospital_name="
                    + hospital_name + ", hospital_url=" + hospital_url
                    + ", hospital_wapurl=" + hospital_wapurl + ", position="
                    + position + ", education=" + education + ", goodable="
                    + goodable + ", introduce=" + introduce + ", tel_consult="
                    + tel_consult + ", hospitalid=" + hospitalid + ", ismain="
                    + ismain + "]";
        }
    }
}
