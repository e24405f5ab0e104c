/*
 * Holds one order's data and makes it an Android Parcelable so it can be passed between
 * components. createFromResponse builds an instance from a Response.OrderDetails, turning integer
 * flags into booleans, the status into an OrderStatus and the car type into a CarType. The Parcel
 * constructor and writeToParcel move every field through a Parcel, so both must handle the same
 * fields in the same order with the same null markers. Most setters are private, so after creation
 * only the id, the finish longitude, the order status and the airport flag can change.
 */
package am.aniplus.driver.model.order;

import am.aniplus.driver.api.Response;
import am.aniplus.driver.enums.OrderStatus;
import am.aniplus.driver.enums.PaymentType;
import am.aniplus.driver.model.CarType;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetails implements Parcelable {

    private int mId;

    private int mUserId;

    private String mStartAddress;

    /**
     * Coordinates are boxed Doubles so they can be null; the parcel code writes a presence byte
     * before each one.
     */
    private Double mStartLat;

    private Double mStartLng;

    private String mFinishAddress;

    private Double mFinishLat;

    private Double mFinishLng;

    private String mComment;

    private String mPhone;

    private OrderStatus mOrderStatus;

    private CarType mCarType;

    /**
     * Raw payment type number; getType converts it to a PaymentType on each call.
     */
    private int mType;

    private boolean mIsAirportOrder;

    private boolean mIsOfficeExpense;

    private int mFixedPrice;

    private boolean mIsScheduleOrder;

    /**
     * Kept as the string received from the response, with no parsing.
     */
    private String mScheduleOrderDate;

    /**
     * Used only by createFromResponse, which fills the fields through the setters.
     */
    private OrderDetails() {

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, since a Parcel carries no
     * field names; a mismatch shifts every later field.
     */
    private OrderDetails(Parcel in) {
        mId = in.readInt();
        mUserId = in.readInt();
        mStartAddress = in.readString();
        // A 0 byte means the coordinate was null when written and no double follows; any other
        // byte means a double follows.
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
        mComment = in.readString();
        mPhone = in.readString();
        // CarType is nested as its own Parcelable, so its class loader is passed to rebuild it.
        mCarType = in.readParcelable(CarType.class.getClassLoader());
        mType = in.readInt();
        mFixedPrice = in.readInt();
        // Flags travel as single bytes, and any nonzero byte reads back as true.
        mIsAirportOrder = in.readByte() != 0;
        mIsOfficeExpense = in.readByte() != 0;
        mIsScheduleOrder = in.readByte() != 0;
        mScheduleOrderDate = in.readString();
        // The status is read last through Java serialization and cast back to OrderStatus.
        mOrderStatus = (OrderStatus) in.readSerializable();
    }

    /**
     * Android uses this to rebuild instances and arrays when reading a Parcel.
     */
    public static final Creator<OrderDetails> CREATOR = new Creator<OrderDetails>() {
        @Override
        public OrderDetails createFromParcel(Parcel in) {
            return new OrderDetails(in);
        }

        @Override
        public OrderDetails[] newArray(int size) {
            return new OrderDetails[size];
        }
    };

    /**
     * Copies a network response into a new instance; the flag setters treat only the value 1 as
     * true, so 0 or 2 both give false.
     */
    public static OrderDetails createFromResponse(Response.OrderDetails response) {
        OrderDetails details = new OrderDetails();
        details.setId(response.id);
        details.setAirportOrder(response.is_airport_order);
        details.setUserId(response.user_id);
        details.setOrderStatus(response.status);
        details.setStartAddress(response.start_address);
        details.setStartLat(response.start_lat);
        details.setStartLng(response.start_lng);
        details.setFinishAddress(response.finish_address);
        details.setFinishLat(response.finish_lat);
        details.setFinishLng(response.finish_lng);
        details.setComment(response.comment);
        details.setPhone(response.phone);
        details.setCarType(response.carType);
        details.setType(response.type);
        details.setOfficeExpense(response.office_expense);
        details.setFixedPrice(response.fixed_price);
        // is_book is compared to 1 here, while the other integer flags are compared inside their
        // setters.
        details.setScheduleOrder(response.is_book == 1);
        details.setScheduleOrderDate(response.book_date_time);
        return details;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getUserId() {
        return mUserId;
    }

    private void setUserId(int userId) {
        this.mUserId = userId;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    private void setStartAddress(String startAddress) {
        this.mStartAddress = startAddress;
    }

    public Double getStartLat() {
        return mStartLat;
    }

    private void setStartLat(Double startLat) {
        this.mStartLat = startLat;
    }

    public Double getStartLng() {
        return mStartLng;
    }

    private void setStartLng(Double startLng) {
        this.mStartLng = startLng;
    }

    public String getFinishAddress() {
        // Returns an empty string instead of null when no finish address is set.
        return mFinishAddress == null ? "" : mFinishAddress;
    }

    private void setFinishAddress(String finishAddress) {
        this.mFinishAddress = finishAddress;
    }

    public Double getFinishLat() {
        return mFinishLat;
    }

    private void setFinishLat(Double finishLat) {
        this.mFinishLat = finishLat;
    }

    public Double getFinishLng() {
        return mFinishLng;
    }

    public void setFinishLng(Double finishLng) {
        this.mFinishLng = finishLng;
    }

    public String getComment() {
        return mComment;
    }

    private void setComment(String comment) {
        this.mComment = comment;
    }

    public OrderStatus getOrderStatus() {
        return mOrderStatus;
    }

    /**
     * Converts a numeric status through OrderStatus.statusFromInt; the public overload below takes
     * a status that is already converted.
     */
    private void setOrderStatus(int orderStatus) {
        this.mOrderStatus = OrderStatus.statusFromInt(orderStatus);
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.mOrderStatus = orderStatus;
    }

    public String getPhone() {
        return mPhone;
    }

    private void setPhone(String phone) {
        this.mPhone = phone;
    }

    public CarType getCarType() {
        return mCarType;
    }

    /**
     * Stores a CarType built from the response's car type, not the response object itself.
     */
    private void setCarType(Response.CarType carType) {
        this.mCarType = CarType.createFromResponse(carType);
    }

    public PaymentType getType() {
        return PaymentType.typeFromInt(mType);
    }

    private void setType(int type) {
        this.mType = type;
    }

    public boolean isAirportOrder() {
        return mIsAirportOrder;
    }

    /**
     * Flips the airport flag in place, so calling it twice restores the original value.
     */
    public void toggleAirportState() {
        this.mIsAirportOrder = !mIsAirportOrder;
    }

    private void setAirportOrder(int isAirportOrder) {
        this.mIsAirportOrder = isAirportOrder == 1;
    }

    public boolean isOfficeExpense() {
        return mIsOfficeExpense;
    }

    private void setOfficeExpense(int officeExpense) {
        this.mIsOfficeExpense = officeExpense == 1;
    }

    public int getFixedPrice() {
        return mFixedPrice;
    }

    private void setFixedPrice(int fixedPrice) {
        this.mFixedPrice = fixedPrice;
    }

    public boolean isScheduleOrder() {
        return mIsScheduleOrder;
    }

    private void setScheduleOrder(boolean scheduleOrder) {
        this.mIsScheduleOrder = scheduleOrder;
    }

    public String getScheduleOrderDate() {
        return mScheduleOrderDate;
    }

    private void setScheduleOrderDate(String scheduleOrderDate) {
        this.mScheduleOrderDate = scheduleOrderDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mUserId);
        dest.writeString(mStartAddress);
        // Writes 0 for a null coordinate, or 1 followed by the value, so the reader knows whether
        // a double follows.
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
        dest.writeString(mComment);
        dest.writeString(mPhone);
        // The nested CarType gets the same flags this call received.
        dest.writeParcelable(mCarType, flags);
        dest.writeInt(mType);
        dest.writeInt(mFixedPrice);
        dest.writeByte((byte) (mIsAirportOrder ? 1 : 0));
        dest.writeByte((byte) (mIsOfficeExpense ? 1 : 0));
        dest.writeByte((byte) (mIsScheduleOrder ? 1 : 0));
        dest.writeString(mScheduleOrderDate);
        // Written last to match the read order in the Parcel constructor.
        dest.writeSerializable(mOrderStatus);
    }
}
