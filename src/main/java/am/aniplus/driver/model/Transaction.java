/*
 * Converts payment-history entries from the API response into small models holding an amount, a
 * creation date string and a payment type. The list overload maps each history entry through the
 * single-entry overload and keeps the response order.
 */
package am.aniplus.driver.model;

import am.aniplus.driver.api.Response;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    private double amount;
    private String createdDate;
    /**
     * Boxed, so the payment type can hold null, unlike the primitive amount.
     */
    private Integer paymentType;

    public static Transaction fromResponse(Response.PaymentTransaction transaction) {
        Transaction transactionItem = new Transaction();
        transactionItem.setAmount(transaction.amount);
        transactionItem.setCreatedDate(transaction.created);
        transactionItem.setPaymentType(transaction.payment_type);
        return transactionItem;
    }

    /**
     * Iterates transactions.history directly; an empty history yields an empty list, and output
     * order matches the response.
     */
    public static List<Transaction> fromResponse(Response.PaymentTransactions transactions) {
        List<Transaction> resultList = new ArrayList<>();
        for(Response.PaymentTransaction paymentTransaction : transactions.history) {
            resultList.add(fromResponse(paymentTransaction));
        }
        return resultList;
    }

    public double getAmount() {
        return amount;
    }

    private void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    private void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    private void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }
}
