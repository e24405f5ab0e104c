/*
 * Computes integer trip prices. The driving price is a flat start cost up to a minimum distance,
 * plus a per-km charge for each started km beyond it; airport orders use a fixed 2000 for the
 * first 17 km. Total prices add a waiting charge rounded to the nearest hundred.
 */
package am.aniplus.driver.helper;

public class PriceCalculator {

    /**
     * Rounds to the nearest 100, with a remainder of exactly 50 rounding down. 7 minutes at 22
     * gives 154, remainder 54, result 200; 150 gives 100.
     */
    public static int getWaitingPrice(int pWaitingMinutes, int pWaitingPricePerMinute) {
        int price = pWaitingMinutes * pWaitingPricePerMinute;
        int remainder = price % 100;
        if (remainder > 50) {
            return price + (100 - remainder);
        } else {
            return price - remainder;
        }
    }

    private static final int PRICE_FOR_17_KM = 2000;
    public static int getDrivingPriceForAirportOrder(int pPricePerKm, float pDrivingDistance) {
        if (pDrivingDistance < 17) {
            return PRICE_FOR_17_KM;
        }

        // Each started km past 17 is charged in full: 18.2 km at 100 per km gives 2000 + ceil(1.2)
        // * 100 = 2200.
        return (int) (PRICE_FOR_17_KM + Math.ceil(pDrivingDistance - 17) * pPricePerKm);
    }

    public static int getDrivingPrice(int pMinKm, int pStartCost, int pPricePerKm, float pDrivingDistance) {
        // A distance of exactly pMinKm also yields the start cost alone, since ceil(0) adds
        // nothing.
        if (pDrivingDistance < pMinKm) {
            return pStartCost;
        }

        return (int) (pStartCost + Math.ceil(pDrivingDistance - pMinKm) * pPricePerKm);
    }

    public static int getTotalPrice(int pMinKm, int pStartCost, int pPricePerKm, float pDrivingDistance, int pWaitingMinutes, int pWaitingPricePerMinute) {
        return getDrivingPrice(pMinKm, pStartCost, pPricePerKm, pDrivingDistance) + getWaitingPrice(pWaitingMinutes, pWaitingPricePerMinute);
    }

    public static int getTotalPriceForAirportOrder(int pPricePerKm, float pDrivingDistance, int pWaitingMinutes, int pWaitingPricePerMinute) {
        return getDrivingPriceForAirportOrder(pPricePerKm, pDrivingDistance) + getWaitingPrice(pWaitingMinutes, pWaitingPricePerMinute);
    }

}
