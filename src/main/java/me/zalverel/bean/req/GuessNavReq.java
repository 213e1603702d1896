/*
 * User request extended with a navigation type, which must be given at construction because no
 * no-arg constructor exists.
 */
package me.zalverel.bean.req;

public class GuessNavReq extends UserReq {

    public GuessNavReq(String navigationtype) {
        this.navigationtype = navigationtype;
    }

    private String navigationtype;

    public String getNavigationtype() {
        return navigationtype;
    }

    public void setNavigationtype(String navigationtype) {
        this.navigationtype = navigationtype;
    }

}
