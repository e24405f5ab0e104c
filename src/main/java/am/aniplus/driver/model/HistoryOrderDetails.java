/*
 * Holds one finished order's details as built from a server response and lets them travel between
 * Android components as a Parcelable. createFromResponse copies the response values through
 * private setters and converts the nested driver only when one is present, so outside code mostly
 * sees getters. The Parcel constructor and writeToParcel must handle the same fields in the same
 * sequence, with each boxed number guarded by a presence byte. CREATOR is how the Android
 * framework rebuilds an instance from that stream.
 */
package am.aniplus.driver.model;

import am.aniplus.driver.api.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryOrderDetails implements Parcelable {
    private int mId;
    private String mStartAddress;
    /**
     * Boxed rather than primitive, so a missing coordinate stays null instead of becoming 0.0, and
     * the presence byte in the parcel format keeps that null across a round trip.
     */
    private Double mStartLat;
    private Double mStartLng;
    private String mFinishAddress;
    private Double mFinishLat;
    private Double mFinishLng;
    private String mHistoryMapSnapshotURL;
    private String mComment;
    private Integer mPrice;
    private Double mRoadLength;
    private Integer mWaitingTime;
    /**
     * Set only when the response carries a driver, so getDriver can return null.
     */
    private Driver mDriver;
    /**
     * Start and finish times are kept as the raw strings received and returned unchanged by their
     * getters.
     */
    private String mStartTime;
    private String mFinishTime;
    private int mType;

    /**
     * The no-arg constructor is private, so callers get instances through this factory or through
     * CREATOR.
     */
    public static HistoryOrderDetails createFromResponse(Response.HistoryOrderDetails response) {
        HistoryOrderDetails orderDetails = new HistoryOrderDetails();
        orderDetails.setId(response.id);
        orderDetails.setStartAddress(response.start_address);
        orderDetails.setStartLat(response.start_lat);
        orderDetails.setStartLng(response.start_lng);
        orderDetails.setFinishAddress(response.finish_address);
        orderDetails.setFinishLat(response.finish_lat);
        orderDetails.setFinishLng(response.finish_lng);
        orderDetails.setHistoryMapSnapshotURL(response.directory_image);
        orderDetails.setComment(response.comment);
        orderDetails.setPrice(response.price);
        orderDetails.setRoadLength(response.road_length);
        orderDetails.setWaitingTime(response.waiting_time);
        orderDetails.setType(response.type);
        orderDetails.setStartTime(response.start_time);
        orderDetails.setFinishTime(response.finish_time);
        // driverFromResponse is called only for a non-null driver; otherwise mDriver keeps its
        // default null.
        if (response.driver != null) {
            orderDetails.setDriver(Driver.driverFromResponse(response.driver));
        }
        return orderDetails;
    }

    public int getId() {
        return mId;
    }

    private void setId(int id) {
        mId = id;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    private void setStartAddress(String startAddress) {
        mStartAddress = startAddress;
    }

    public Double getStartLat() {
        return mStartLat;
    }

    private void setStartLat(Double startLat) {
        mStartLat = startLat;
    }

    public Double getStartLng() {
        return mStartLng;
    }

    private void setStartLng(Double startLng) {
        mStartLng = startLng;
    }

    /**
     * Returns an empty string in place of null when no finish address was given, so callers can
     * use the result without a null check; the field itself stays null.
     */
    public String getFinishAddress() {
        return mFinishAddress == null ? "" : mFinishAddress;
    }

    private void setFinishAddress(String finishAddress) {
        mFinishAddress = finishAddress;
    }

    public Double getFinishLat() {
        return mFinishLat;
    }

    private void setFinishLat(Double finishLat) {
        mFinishLat = finishLat;
    }

    public Double getFinishLng() {
        return mFinishLng;
    }

    public void setFinishLng(Double finishLng) {
        mFinishLng = finishLng;
    }

    /**
     * Same empty-string substitution as getFinishAddress, so a missing snapshot URL reads as ""
     * while the stored field stays null.
     */
    public String getHistoryMapSnapshotURL() {
        return mHistoryMapSnapshotURL == null ? "" : mHistoryMapSnapshotURL;
    }

    private void setHistoryMapSnapshotURL(String historyMapSnapshotURL) {
        mHistoryMapSnapshotURL = historyMapSnapshotURL;
    }

    public String getComment() {
        return mComment;
    }

    private void setComment(String comment) {
        mComment = comment;
    }

    public Integer getPrice() {
        return mPrice;
    }

    private void setPrice(Integer price) {
        mPrice = price;
    }

    public Double getRoadLength() {
        return mRoadLength;
    }

    private void setRoadLength(Double roadLength) {
        mRoadLength = roadLength;
    }

    public Integer getWaitingTime() {
        return mWaitingTime;
    }

    private void setWaitingTime(Integer waitingTime) {
        mWaitingTime = waitingTime;
    }

    public Driver getDriver() {
        return mDriver;
    }

    /**
     * Public, unlike most setters here, so a driver can be attached after the factory has built
     * the object.
     */
    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    public void setFinishTime(String finishTime) {
        mFinishTime = finishTime;
    }

    public int getType() {
        return mType;
    }

    private void setType(int type) {
        mType = type;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getFinishTime() {
        return mFinishTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    /**
     * Private so that instances come only from createFromResponse or the Parcel constructor.
     */
    private HistoryOrderDetails() {}

    /**
     * Reads values back in exactly the order writeToParcel emits them; reordering or adding a
     * field on one side only shifts every later read. For each boxed field a 0 byte means null and
     * no value follows; a written price of 1500 arrives as flag 1 followed by the int 1500.
     */
    protected HistoryOrderDetails(Parcel in) {
        mId = in.readInt();
        mStartAddress = in.readString();
        if (in.readByte() == 0) {
            mStartLat = null;
        } else {
            mStartLat = in.readDouble();
        }
        if (in.readByte() == 0) {
            mStartLng = null;
        } else {
            mStartLng = in.readDouble();
        }
        mFinishAddress = in.readString();
        if (in.readByte() == 0) {
            mFinishLat = null;
        } else {
            mFinishLat = in.readDouble();
        }
        if (in.readByte() == 0) {
            mFinishLng = null;
        } else {
            mFinishLng = in.readDouble();
        }
        mHistoryMapSnapshotURL = in.readString();
        mComment = in.readString();
        if (in.readByte() == 0) {
            mPrice = null;
        } else {
            mPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            mRoadLength = null;
        } else {
            mRoadLength = in.readDouble();
        }
        if (in.readByte() == 0) {
            mWaitingTime = null;
        } else {
            mWaitingTime = in.readInt();
        }
        // mType is a primitive int, so it is read directly with no presence byte before it.
        mType = in.readInt();
        mStartTime = in.readString();
        mFinishTime = in.readString();
    }

    /**
     * Layout: id, start address, start lat/lng, finish address, finish lat/lng, snapshot URL,
     * comment, price, road length, waiting time, type, start time, finish time. A boxed value is
     * written as flag 1 plus the value, or as a lone 0 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mStartAddress);
        if (mStartLat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mStartLat);
        }
        if (mStartLng == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mStartLng);
        }
        dest.writeString(mFinishAddress);
        if (mFinishLat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mFinishLat);
        }
        if (mFinishLng == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mFinishLng);
        }
        dest.writeString(mHistoryMapSnapshotURL);
        dest.writeString(mComment);
        if (mPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mPrice);
        }
        if (mRoadLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mRoadLength);
        }
        if (mWaitingTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mWaitingTime);
        }
        // Written without a flag because an int cannot be null; the reader must not expect one
        // here.
        dest.writeInt(mType);
        dest.writeString(mStartTime);
        dest.writeString(mFinishTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * The Android framework looks up this static field by name to rebuild instances from a Parcel;
     * newArray supplies typed arrays when these objects are parceled in bulk.
     */
    public static final Creator<HistoryOrderDetails> CREATOR = new Creator<HistoryOrderDetails>() {
        @Override
        public HistoryOrderDetails createFromParcel(Parcel in) {
            return new HistoryOrderDetails(in);
        }

        @Override
        public HistoryOrderDetails[] newArray(int size) {
            return new HistoryOrderDetails[size];
        }
    };
}
