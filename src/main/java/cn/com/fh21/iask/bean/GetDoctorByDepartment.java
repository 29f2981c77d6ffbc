/*
 * Holds a response with a total string and a list of per-doctor records, plus logid, errno and
 * errmsg inherited from Captchar. The nested type is named DoctorList, which inside this file
 * hides the top-level DoctorList class of the same package, so the List<DoctorList> here holds the
 * nested records. Those records carry the fields of DoctorList2.Doctorlist together with answers,
 * cost, discount_cost and count_time, all as Strings with no parsing or checks. The outer toString
 * prints the list through each record's toString.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

public class GetDoctorByDepartment extends Captchar {

    /**
     * Stored as text and set apart from the list, so it may differ from the list's size.
     */
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The return type resolves to the nested DoctorList, not the top-level
     * cn.com.fh21.iask.bean.DoctorList; code in other files must write
     * GetDoctorByDepartment.DoctorList to name the same type.
     */
    public List<DoctorList> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorList> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * Declared after its accessors, which changes nothing; null until set.
     */
    private List<DoctorList> doctorList;

    @Override
    public String toString() {
        return "GetDoctorByDepartment [total=" + total + ", doctorList="
                + doctorList + ", logid=" + logid + ", errno=" + errno
                + ", errmsg=" + errmsg + "]";
    }

    /**
     * Static nested class sharing its simple name with the top-level DoctorList, so other code can
     * import only one of the two by that name and must qualify the other.
     */
    public static class DoctorList {

        private String uid;
        private String frontend_nickname;
        private String default_avatar;
        private String answers;
        private String cid_name;
        private String cid_url;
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
        private String ismain;
        /**
         * cost and discount_cost are text; compared as Strings they sort by characters, so "9"
         * compares greater than "10", and numeric use needs parsing first, which throws on null.
         */
        private String cost;
        private String discount_cost;
        private String count_time;

        /**
         * The accessors for count_time, discount_cost and cost come before uid's; method order has
         * no effect on behaviour.
         */
        public String getCount_time() {
            return count_time;
        }

        public void setCount_time(String count_time) {
            this.count_time = count_time;
        }

        public String getDiscount_cost() {
            return discount_cost;
        }

        public void setDiscount_cost(String discount_cost) {
            this.discount_cost = discount_cost;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }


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

        public String getAnswers() {
            return answers;
        }

        public void setAnswers(String answers) {
            this.answers = answers;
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
         * Prints discount_cost before cost and count_time last, unlike the field order; every null
         * value prints as null.
         */
        @Override
        public String toString() {
            return "DoctorList [uid=" + uid + ", frontend_nickname="
                    + frontend_nickname + ", default_avatar=" + default_avatar
                    + ", answers=" + answers + ", cid_name=" + cid_name
                    + ", cid_url=" + cid_url + ", cid_wapurl=" + cid_wapurl
                    + ", hospital_name=" + hospital_name + ", hospital_url="
                    + hospital_url + ", hospital_wapurl=" + hospital_wapurl
                    + ", position=" + position + ", education=" + education
                    + ", goodable=" + goodable + ", introduce=" + introduce
                    + ", tel_consult=" + tel_consult + ", hospitalid="
                    + hospitalid + ", ismain=" + ismain + ", discount_cost="
                    + discount_cost + ", cost=" + cost + ", count_time="
                    + count_time + "]";
        }


    }
}
