/*
 * Plain value holder for one displayed record, filled through one of four constructors that each
 * set a different subset of fields. Fields a constructor skips stay null or 0 until a setter is
 * called. No constructor sets id, so it is only assigned through setId.
 */
package com.dravito.myums_umidussdmobileation;

public class Data {

    /**
     * Among the constructors, only the ten-argument one sets price, cat_uz, cat_ru, catid and
     * type.
     */
    private String name, title_uz, title_ru, desc_uz, desc_ru, kod, photo, price, cat_uz, cat_ru;
    private int id, type, catid;
    private int picid;


    /**
     * Among the constructors, only the eight-String one sets these two fields.
     */
    private String koddeny, kodsettings;

    public String getKoddeny() {
        return koddeny;
    }

    public void setKoddeny(String koddeny) {
        this.koddeny = koddeny;
    }

    public String getKodsettings() {
        return kodsettings;
    }

    public void setKodsettings(String kodsettings) {
        this.kodsettings = kodsettings;
    }



    public String getCat_uz() {
        return cat_uz;
    }

    public void setCat_uz(String cat_uz) {
        this.cat_uz = cat_uz;
    }

    public String getCat_ru() {
        return cat_ru;
    }

    public void setCat_ru(String cat_ru) {
        this.cat_ru = cat_ru;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    /**
     * Here desc_ru comes before desc_uz, the reverse of the other constructors, so callers must
     * pass desc_ru first. Price, category fields and type are left unset.
     */
    public Data(String name, String title_uz, String title_ru, String kod, String photo, String desc_ru, String desc_uz, int picid)
    {

        this.setName(name);
        this.setTitle_ru(title_ru);
        this.setTitle_uz(title_uz);
        this.setDesc_ru(desc_ru);
        this.setDesc_uz(desc_uz);
        this.setKod(kod);
        this.setPhoto(photo);
        this.setPicid(picid);
    }

    /**
     * Takes desc_uz before desc_ru and fills price, catid, both category names and type. Name,
     * photo and picid stay unset.
     */
    public Data(String title_uz, String title_ru, String desc_uz, String desc_ru, String price, String kod, int catid, String cat_uz, String cat_ru, int type)
    {

        this.setTitle_ru(title_ru);
        this.setTitle_uz(title_uz);
        this.setDesc_ru(desc_ru);
        this.setDesc_uz(desc_uz);
        this.setPrice(price);
        this.setKod(kod);
        this.setCatid(catid);
        this.setCat_uz(cat_uz);
        this.setCat_ru(cat_ru);
        this.setType(type);
    }

    /**
     * Sets the same text fields as the first constructor, but with koddeny and kodsettings in
     * place of photo and picid. Here desc_uz comes before desc_ru.
     */
    public Data(String name, String title_uz, String title_ru, String desc_uz, String desc_ru, String kod, String koddeny, String kodsettings)
    {

        this.setName(name);
        this.setTitle_ru(title_ru);
        this.setTitle_uz(title_uz);
        this.setDesc_ru(desc_ru);
        this.setDesc_uz(desc_uz);
        this.setKod(kod);
        this.setKoddeny(koddeny);
        this.setKodsettings(kodsettings);
    }

    /**
     * Sets only title_uz and desc_uz; every other field keeps its default.
     */
    public Data(String title_uz, String desc_uz)
    {

        this.setTitle_uz(title_uz);
        this.setDesc_uz(desc_uz);
    }

    public int getPicid() {
        return picid;
    }

    public void setPicid(int picid) {
        this.picid = picid;
    }

    public String getName() {
        return name;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle_uz() {
        return title_uz;
    }

    public void setTitle_uz(String title_uz) {
        this.title_uz = title_uz;
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getDesc_ru() {
        return desc_ru;
    }

    public void setDesc_ru(String desc_ru) {
        this.desc_ru = desc_ru;
    }

    public String getDesc_uz() {
        return desc_uz;
    }

    public void setDesc_uz(String desc_uz) {
        this.desc_uz = desc_uz;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
