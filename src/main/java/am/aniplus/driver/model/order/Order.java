/*
 * Represents a booking as the driver app lists and shows it, built from API Book responses and
 * moved between components as a Parcelable. createFromResponse copies response values through
 * mostly private setters, and the list overload maps each Book in order. Several getters reshape
 * stored data on read: dates pass through DateFormatUtil, and a missing finish address is replaced
 * by a fixed placeholder text that is then kept in the field. The Parcel constructor and
 * writeToParcel share one field order, using presence bytes for boxed numbers and a three-state
 * byte for the schedule flag.
 */
package am.aniplus.driver.model.order;

import am.aniplus.driver.api.Response;
import am.aniplus.driver.utils.DateFormatUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Order implements Parcelable {
    private int mId;
    /**
     * Boxed so it can be null when never set, a state the parcel format keeps distinct from false.
     */
    private Boolean mIsSchedule;
    private String mPhone;
    private String mStartAddress;
    private String mFinishAddress;
    /**
     * Date fields hold the raw strings received; formatting happens in the getters, so the stored
     * value is never exposed for most of them.
     */
    private String mStartDate;
    private String mFinishDate;
    private String mDriverCarImageURL;
    private String mComment;
    private String mScheduleDate;
    private String mDateCreated;
    private String mHistoryMapSnapshotURL;
    private Double mStartLat;
    private Double mStartLng;
    private Double mFinishLat;
    private Double mFinishLng;
    private Double mRoadLength;
    private Integer mWaitingTime;
    private Integer mPrice;
    /**
     * Primitive, so it is 0 until setCarTypeId is called.
     */
    private int mCarTypeId;
    private String mCarTypeName;

    /**
     * Leaves every field at its default: null for references and boxed values, 0 for mId and
     * mCarTypeId.
     */
    public Order() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read.
     */
    protected Order(Parcel in) {
        mId = in.readInt();
        // 0 = null, 1 = true, 2 = false
        byte tmpMIsSchedule = in.readByte();
        // Any byte other than 0 or 1 decodes as false, so a stray 5 would also read as false.
        mIsSchedule = tmpMIsSchedule == 0 ? null : tmpMIsSchedule == 1;
        mPhone = in.readString();
        mStartAddress = in.readString();
        mFinishAddress = in.readString();
        mStartDate = in.readString();
        mFinishDate = in.readString();
        mDriverCarImageURL = in.readString();
        mComment = in.readString();
        mScheduleDate = in.readString();
        mDateCreated = in.readString();
        mHistoryMapSnapshotURL = in.readString();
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
        if (in.readByte() == 0) {
            mPrice = null;
        } else {
            mPrice = in.readInt();
        }
        mCarTypeId = in.readInt();
        mCarTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        // Must stay in step with the decode in the Parcel constructor; a plain boolean byte could
        // not represent null.
        dest.writeByte((byte) (mIsSchedule == null ? 0 : mIsSchedule ? 1 : 2));
        dest.writeString(mPhone);
        dest.writeString(mStartAddress);
        dest.writeString(mFinishAddress);
        dest.writeString(mStartDate);
        dest.writeString(mFinishDate);
        dest.writeString(mDriverCarImageURL);
        dest.writeString(mComment);
        dest.writeString(mScheduleDate);
        dest.writeString(mDateCreated);
        dest.writeString(mHistoryMapSnapshotURL);
        // Each boxed number is preceded by a presence byte; a null writes only 0, so the reader
        // must check that byte before reading a value.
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
        if (mPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mPrice);
        }
        // The car type id is primitive and written with no flag.
        dest.writeInt(mCarTypeId);
        dest.writeString(mCarTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Copies one Book response. The driver car image URL and car type id are not taken from it and
     * keep their defaults (null and 0) unless set later through their public setters. is_book goes
     * through setIsSchedule, so the schedule flag is never null on this path.
     */
    public static Order createFromResponse(Response.Book response) {
        Order order = new Order();
        order.setId(response.id);
        order.setPhone(response.phone);
        order.setStartAddress(response.start_address);
        order.setFinishAddress(response.finish_address);
        order.setStartDate(response.start_time);
        order.setFinishDate(response.finish_time);
        order.setDateCreated(response.created);
        order.setHistoryMapSnapshotURL(response.directory_image);
        order.setStartLat(response.start_lat);
        order.setStartLng(response.start_lng);
        order.setFinishLat(response.finish_lat);
        order.setFinishLng(response.finish_lng);
        order.setRoadLength(response.road_length);
        order.setWaitingTime(response.waiting_time);
        order.setPrice(response.price);
        order.setIsSchedule(response.is_book);
        order.setScheduleDate(response.book_date_time);
        order.setComment(response.comment);
        order.setCarTypeName(response.car_type_name);
        return order;
    }

    /**
     * Preserves input order; an empty input list gives an empty result.
     */
    public static List<Order> createFromResponse(List<Response.Book> bookList) {
        List<Order> orderList = new ArrayList<>();
        for (Response.Book book : bookList) {
            orderList.add(createFromResponse(book));
        }
        return orderList;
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

    /**
     * Formats the stored string through DateFormatUtil.changeDateFormat on every call; the raw
     * value stays unchanged.
     */
    public String getDateCreated() {
        return DateFormatUtil.changeDateFormat(mDateCreated);
    }

    private void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    private void setStartAddress(String startAddress) {
        mStartAddress = startAddress;
    }

    public String getStartDate() {
        return DateFormatUtil.changeDateFormat(mStartDate);
    }

    private void setStartDate(String startDate) {
        mStartDate = startDate;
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
     * Replaces a null address with a fixed placeholder and stores it in the field, so after the
     * first call later reads and writeToParcel carry that text instead of null.
     */
    public String getFinishAddress() {
        if (mFinishAddress == null) {
            mFinishAddress = "Նշված չէ";
        }
        return mFinishAddress;
    }

    private void setFinishAddress(String finishAddress) {
        mFinishAddress = finishAddress;
    }

    /**
     * Unlike getStartDate, returns the stored string without reformatting.
     */
    public String getFinishDate() {
        return mFinishDate;
    }

    private void setFinishDate(String finishDate) {
        mFinishDate = finishDate;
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

    private void setFinishLng(Double finishLng) {
        mFinishLng = finishLng;
    }

    public String getPhone() {
        return mPhone;
    }

    private void setPhone(String phone) {
        mPhone = phone;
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

    public String getHistoryMapSnapshotURL() {
        return mHistoryMapSnapshotURL;
    }

    private void setHistoryMapSnapshotURL(String historyMapSnapshotURL) {
        mHistoryMapSnapshotURL = historyMapSnapshotURL;
    }

    public int getCarTypeId() {
        return mCarTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        mCarTypeId = carTypeId;
    }

    /**
     * Returns the boxed flag, which can be null on an object that was default-constructed or
     * parceled with flag 0, so unboxing it to boolean needs a null check.
     */
    public Boolean isScheduleOrder() {
        return mIsSchedule;
    }

    /**
     * Only the value 1 becomes true; 0, 2 or any other int becomes false, so is_book 2 gives
     * false.
     */
    private void setIsSchedule(int isSchedule) {
        mIsSchedule = isSchedule == 1;
    }

    /**
     * Uses DateFormatUtil.reformatDate, a different method from the changeDateFormat used by the
     * other date getters.
     */
    public String getScheduleDate() {
        return DateFormatUtil.reformatDate(mScheduleDate);
    }

    private void setScheduleDate(String scheduleDate) {
        mScheduleDate = scheduleDate;
    }

    public String getDriverCarImageURL() {
        return mDriverCarImageURL;
    }

    public void setDriverCarImageURL(String driverCarImageURL) {
        mDriverCarImageURL = driverCarImageURL;
    }

    public String getCarTypeName() {
        return mCarTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        mCarTypeName = carTypeName;
    }

    public String getComment() {
        return mComment;
    }
    private void setComment(String comment) {
        mComment = comment;
    }
}
