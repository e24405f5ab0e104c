/*
 * Maps a PaymentType to its string and drawable resources through two matching chains of identity
 * checks for COMPANY, WALLET and CARD, each chain ending in the cash resource.
 */
package am.aniplus.driver.utils;

import am.aniplus.driver.R;
import am.aniplus.driver.enums.PaymentType;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Title and icon for each payment type; anything not matched counts as cash.
 */
public class PaymentMethodUtils {

    private PaymentMethodUtils() {
    }

    /**
     * Any other value, null included because every comparison is then false, gives the cash title;
     * a new payment type needs a branch here and in the drawable method below.
     */
    @StringRes
    public static int getPaymentMethodTitle(PaymentType type) {
        if (type == PaymentType.COMPANY) {
            return R.string.payment_company_title;
        } else if (type == PaymentType.WALLET) {
            return R.string.wallet;
        } else if (type == PaymentType.CARD) {
            return R.string.payment_credit_card_title;
        }
        return R.string.payment_cash_title;
    }

    @DrawableRes
    public static int getPaymentTypeDrawable(PaymentType type) {
        if (type == PaymentType.COMPANY) {
            return R.drawable.ic_payment_company;
        } else if (type == PaymentType.WALLET) {
            return R.drawable.ic_payment_wallet;
        } else if (type == PaymentType.CARD) {
            return R.drawable.ic_payment_card;
        }
        return R.drawable.ic_payment_cash;
    }
}
