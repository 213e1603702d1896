package me.zalverel.module.user.coupon;

/**
 * Posted by a coupon list page after a load, with the counts of the three wallet tabs.
 */
public class CouponEvent {
    private int useableTotal;
    private int usedTotal;
    private int expireTotal;

    public CouponEvent(int useableTotal, int usedTotal, int expireTotal) {
        this.useableTotal = useableTotal;
        this.usedTotal = usedTotal;
        this.expireTotal = expireTotal;
    }

    public int getUseableTotal() {
        return useableTotal;
    }

    public int getUsedTotal() {
        return usedTotal;
    }

    public int getExpireTotal() {
        return expireTotal;
    }
}
