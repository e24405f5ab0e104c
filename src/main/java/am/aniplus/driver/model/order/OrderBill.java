/*
 * Bundles an order id with free and paid waiting times and a driven distance, and passes them
 * between Android components as a Parcelable. The public constructor fills all four values and
 * setters allow later changes. The Parcel constructor reads the same sequence that writeToParcel
 * emits, with only the order id guarded by a presence byte.
 */
package am.aniplus.driver.model.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderBill implements Parcelable {

    private OrderBill() {}

    public OrderBill(int orderId, int freeWaitingTime, int paidWaitingTime, float distanceDrove) {
        mOrderId = orderId;
        mFreeWaitingTime = freeWaitingTime;
        mPaidWaitingTime = paidWaitingTime;
        mDistanceDrove = distanceDrove;
    }

    /**
     * Reads back in writeToParcel's order: a presence byte and optional int for the order id, then
     * the two waiting times and the distance directly. A null id was written as a lone 0 and is
     * restored as null.
     */
    private OrderBill(Parcel in) {
        if (in.readByte() == 0) {
            mOrderId = null;
        } else {
            mOrderId = in.readInt();
        }
        mFreeWaitingTime = in.readInt();
        mPaidWaitingTime = in.readInt();
        mDistanceDrove = in.readFloat();
    }

    /**
     * The private Parcel constructor is reached only through this creator when the framework
     * unparcels an OrderBill.
     */
    public static final Creator<OrderBill> CREATOR = new Creator<OrderBill>() {
        @Override
        public OrderBill createFromParcel(Parcel in) {
            return new OrderBill(in);
        }

        @Override
        public OrderBill[] newArray(int size) {
            return new OrderBill[size];
        }
    };

    /**
     * Boxed so it can be null through setOrderId(null); the public constructor always stores a
     * value taken from an int.
     */
    private Integer mOrderId;
    private int mFreeWaitingTime;
    private int mPaidWaitingTime;
    private float mDistanceDrove;

    public Integer getOrderId() {
        return mOrderId;
    }

    public void setOrderId(Integer orderId) {
        mOrderId = orderId;
    }

    public int getFreeWaitingTime() {
        return mFreeWaitingTime;
    }

    public void setFreeWaitingTime(int freeWaitingTime) {
        mFreeWaitingTime = freeWaitingTime;
    }

    public int getPaidWaitingTime() {
        return mPaidWaitingTime;
    }

    public void setPaidWaitingTime(int paidWaitingTime) {
        mPaidWaitingTime = paidWaitingTime;
    }

    public float getDistanceDrove() {
        return mDistanceDrove;
    }

    public void setDistanceDrove(float distanceDrove) {
        mDistanceDrove = distanceDrove;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the read side: flag 0 alone for a null id, or flag 1 followed by the int, then
        // the three primitives with no flags.
        if (mOrderId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mOrderId);
        }
        dest.writeInt(mFreeWaitingTime);
        dest.writeInt(mPaidWaitingTime);
        dest.writeFloat(mDistanceDrove);
    }
}
