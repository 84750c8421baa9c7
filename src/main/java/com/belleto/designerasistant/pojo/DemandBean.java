/*
 * Carries one demand record as plain strings plus two boolean flags. It has no logic and only the
 * default constructor, and each field is read and written through its own getter and setter. The
 * underscore names carry into the accessor names, such as getResidential_id, so tools that map
 * properties by accessor see those same names.
 */
package com.belleto.designerasistant.pojo;

public class DemandBean {
    private String id;
    private String title;
    private String residential_id;
    private String apartment_id;
    private String area_id;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String create_datetime;
    private String status;
    /**
     * Held as a String, so any numeric use needs parsing by the caller, which fails on null or
     * non-numeric text.
     */
    private String count;
    /**
     * Held apart from residential_id; the class never keeps a name and its ID consistent, and the
     * same goes for apartment_name and area.
     */
    private String residential_name;
    private String apartment_name;
    private String area;
    private String demand_title;
    /**
     * Separate from id; nothing here ties the two together.
     */
    private String demand_id;
    /**
     * Both flags are false until their setters are called.
     */
    private boolean isGrab;
    private boolean isMine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResidential_id() {
        return residential_id;
    }

    public void setResidential_id(String residential_id) {
        this.residential_id = residential_id;
    }

    public String getApartment_id() {
        return apartment_id;
    }

    public void setApartment_id(String apartment_id) {
        this.apartment_id = apartment_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getResidential_name() {
        return residential_name;
    }

    public void setResidential_name(String residential_name) {
        this.residential_name = residential_name;
    }

    public String getApartment_name() {
        return apartment_name;
    }

    public void setApartment_name(String apartment_name) {
        this.apartment_name = apartment_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDemand_title() {
        return demand_title;
    }

    public void setDemand_title(String demand_title) {
        this.demand_title = demand_title;
    }

    public String getDemand_id() {
        return demand_id;
    }

    public void setDemand_id(String demand_id) {
        this.demand_id = demand_id;
    }

    /**
     * With the is/set naming, JavaBean introspection sees these properties as "grab" and "mine",
     * not "isGrab" and "isMine".
     */
    public boolean isGrab() {
        return isGrab;
    }

    public void setGrab(boolean grab) {
        isGrab = grab;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }
}
