/*
 * Order request built only through its two constructors, which set goods, coupon, area, count and
 * goods type. The longer constructor also sets the specification id, which otherwise stays null.
 * As a UserReq subclass it inherits the user fields, which neither constructor touches.
 */
package me.zalverel.bean.req;

public class OrderGenerateReq extends UserReq {
    public OrderGenerateReq(int goodsId, int couponId, int areaId, int count,int goodsType) {
        Goodsid = goodsId;
        Couponid = couponId;
        Areaid = areaId;
        Count = count;
        Goodstype = goodsType;
    }

    public OrderGenerateReq(int goodsId, int couponId, int areaId, int count, int goodsType, String specificationId) {
        Goodsid = goodsId;
        Couponid = couponId;
        Areaid = areaId;
        Count = count;
        Goodstype = goodsType;
        SpecificationId = specificationId;
    }


    /**
     * Returns the same field as getSpecificationId below.
     */
    public String getSpecificationid() {
        return SpecificationId;
    }

    /**
     * 商品id
     */
    private int Goodsid;
    /**
     * 优惠券id
     */
    private int Couponid;

    /**
     * 期数Id
     */
    private int Areaid;
    /**
     * 购买数量
     */
    private int Count;

    /**
     * 商品类型
     */
    private int Goodstype;


    /**
     * Null when the five-argument constructor was used.
     */
    private String SpecificationId;

    public int getGoodsid() {
        return Goodsid;
    }

    public void setGoodsid(int goodsid) {
        Goodsid = goodsid;
    }

    public int getCouponid() {
        return Couponid;
    }

    public void setCouponid(int couponid) {
        Couponid = couponid;
    }

    public int getAreaid() {
        return Areaid;
    }

    public void setAreaid(int areaid) {
        Areaid = areaid;
    }

    /**
     * An int with no range check here, so zero or negative counts pass through unchanged.
     */
    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    /**
     * Stored exactly as passed; this class does not define what each type code means.
     */
    public int getGoodstype() {
        return Goodstype;
    }

    public void setGoodstype(int goodstype) {
        Goodstype = goodstype;
    }

    public String getSpecificationId() {
        return SpecificationId;
    }

    public void setSpecificationId(String specificationId) {
        SpecificationId = specificationId;
    }


}
