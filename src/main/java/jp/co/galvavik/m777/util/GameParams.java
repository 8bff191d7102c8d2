/*
 * Holds process-wide game and shop settings in static fields that setters write and getters read,
 * and derives two results from them. computeNetBalance combines the parlor accessor's ball count
 * and purchased coins with ballRate, purchasePrice, lossRate and betRate, so setParlorAccessor
 * must run before it or before the bet getters. isWithinTimeRange compares the stored timestamp
 * with the end of the stored time range. Most setters store their argument as given, while
 * setPurchasePrice, setTimestamp and setModelName filter or rewrite it.
 */
package jp.co.galvavik.m777.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.ParlorBaseAccessor;

public final class GameParams {
    private static int ballLimit;
    private static float ballRate;
    private static ParlorBaseAccessor parlorAccessor;
    private static float betRate;
    private static String hallName;
    private static String shopName;
    private static float lossRate;
    private static String machineId;
	private static String modelName;
    private static int playerCount;
    private static float payoutRatio;
    private static int purchasePrice;
    private static String resetTime;
    private static int ballDifference;
    private static int stockLimit;
    private static String statusLabel;
    private static String tableName;
    private static String timestamp;
    private static String timeRange;
    private static int rankLimit;

    static {
        rankLimit = -1;
        playerCount = -1;
        stockLimit = -1;
        ballLimit = -1;
        betRate = 1.0F;
        payoutRatio = 1.0F;
        // A price of 20 with payoutRatio 1.0 is the same pair that setPurchasePrice produces for
        // price 20 outside pachinko mode.
        purchasePrice = 20;
        ballDifference = -999999999;
    }

	public static int getBallLimit() {
        return ballLimit;
    }

	public static float getBallRate() {
        return ballRate;
    }

	public static float getPayoutRatio() {
        return payoutRatio;
    }

	public static int getPlayerCount() {
        return playerCount;
    }

	public static int getBallDifference() {
        return ballDifference;
    }

	public static String getShopName() {
        return shopName;
    }

	public static String getStatusLabel() {
        String label;
        // A null label reads as a row of dashes, the same placeholder that getTimeRange and
        // getResetTime use.
        if(statusLabel == null) {
            label = "----------";
        } else {
            label = statusLabel;
        }

        return label;
    }

	public static String getTableName() {
        return tableName;
    }

	public static String getTimeRange() {
        String range;
        if(timeRange == null) {
            range = "----------";
        } else {
            range = timeRange;
        }

        return range;
    }

	public static String getHallName() {
        return hallName;
    }

	/**
	 * Throws NullPointerException until setParlorAccessor has stored an accessor, as does
	 * getBetMinimum.
	 */
	public static int getBetMaximum() {
		return parlorAccessor.getBetParamsStorage().getBallsPerRound();
    }

	public static int getBetMinimum() {
		return parlorAccessor.getBetParamsStorage().getPayout();
    }

	public static float computeNetBalance() {
		BigDecimal ballValue = new BigDecimal(String.valueOf(parlorAccessor.getBall()));
		BigDecimal purchaseValue = new BigDecimal(String.valueOf(parlorAccessor.getTotalPurchaseCoin()));
        // Going through String.valueOf keeps the float's short decimal form, so 0.1f enters as 0.1
        // rather than its full binary expansion.
        ballValue = ballValue.multiply(new BigDecimal(String.valueOf(ballRate)));
		purchaseValue = purchaseValue.multiply(new BigDecimal(String.valueOf(purchasePrice)));
        BigDecimal balance = ballValue.subtract(purchaseValue);
        BigDecimal adjusted = balance;
        // Only a negative balance is reduced by lossRate: with a balance of -100 and a lossRate of
        // 0.2, the result is -100 - (-20) = -80.
        if(balance.signum() < 0) {
            adjusted = balance.subtract(balance.multiply(new BigDecimal(String.valueOf(lossRate))));
        }

        // Rounding mode 3 is ROUND_FLOOR, applied before and after the betRate multiply. Example:
        // 250 balls × ballRate 4 = 1000, less 30 coins × 20 = 600, gives 400, times betRate 1.0
        // gives 400; a balance of -80.5 floors to -81.
        return adjusted.setScale(0, 3).multiply(new BigDecimal(String.valueOf(betRate))).setScale(0, 3).floatValue();
    }

	public static String getMachineId() {
        return machineId;
    }

	public static String getResetTime() {
        String time;
        if(resetTime == null) {
            time = "----------";
        } else {
            time = resetTime;
        }

        return time;
    }

	public static boolean isWithinTimeRange() {
		boolean result = false;
		if (timeRange != null) {
			if (timestamp == null) {
				result = false;
			} else {
				try {
					// Expects text such as "22:00-02:00"; without a dash, parts[1] throws, and the
					// catch turns that into false.
					String[] parts = timeRange.split("-");
					String startTime = parts[0];
					String endTime = parts[1];
					// The range wraps past midnight when the start hour is not before the end hour
					boolean endsNextDay = Integer.parseInt(startTime.split(":")[0])
							>= Integer.parseInt(endTime.split(":")[0]);
					// Parsing "HH:mm" alone puts the end time on day one of the epoch month, and
					// the 24-hour shift below moves it to day two.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.JAPAN);
					Calendar endCal = Calendar.getInstance(Locale.JAPAN);
					endCal.setTime(format.parse(endTime));
					if (endsNextDay) {
						endCal.add(Calendar.HOUR_OF_DAY, 24);
					}
					format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
					Calendar currentCal = Calendar.getInstance(Locale.JAPAN);
					currentCal.setTime(format.parse(timestamp));
					// The day offset (end day minus one) adds zero or one day to the timestamp's
					// date, and the lenient calendar takes 30 minutes off the end. Example: for
					// "22:00-02:00" with a timestamp at 23:00, the end becomes 01:30 on the next
					// day, so the result is true.
					endCal.set(
							currentCal.get(Calendar.YEAR),
							currentCal.get(Calendar.MONTH),
							currentCal.get(Calendar.DAY_OF_MONTH) + (endCal.get(Calendar.DAY_OF_MONTH) - 1),
							endCal.get(Calendar.HOUR_OF_DAY),
							endCal.get(Calendar.MINUTE) - 30,
							endCal.get(Calendar.SECOND));
					result = currentCal.before(endCal);
				} catch (Exception e) {
					result = false;
				}
			}
		}
		return result;
    }

	public static void setBallLimit(int ballLimit) {
		GameParams.ballLimit = ballLimit;
	}

	public static void setBallRate(float ballRate) {
		GameParams.ballRate = ballRate;
	}

	public static void setHallName(String name) {
		hallName = name;
	}

	public static void setLossRate(float lossRate) {
		GameParams.lossRate = lossRate;
	}

	public static void setMachineId(String machineId) {
		GameParams.machineId = machineId;
	}

	public static void setModelName(String modelName) {
		String suffix = null;
		// The full-width tag is checked first; replace removes every occurrence of the matched
		// tag, and a null name throws NullPointerException.
		if (modelName.contains("[モバ７]")) {
			suffix = "[モバ７]";
		} else if (modelName.contains("[モバ7]")) {
			suffix = "[モバ7]";
		}
		if (suffix != null) {
			GameParams.modelName = modelName.replace(suffix, "");
		} else {
			GameParams.modelName = modelName;
		}
	}

	public static void setParlorAccessor(ParlorBaseAccessor accessor) {
		parlorAccessor = accessor;
		// betRate is copied once here, so later changes to mRate are not seen until this method is
		// called again.
		betRate = accessor.getBetParamsStorage().mRate;
	}

	public static void setPlayerCount(int playerCount) {
		GameParams.playerCount = playerCount;
	}
    public static void setPurchasePrice(int price) {
        // Prices of zero or below are ignored and leave both fields as they were. Otherwise price
        // 20 gives a ratio of 5.0 in pachinko mode and 1.0 in the other mode.
        if(price > 0) {
            purchasePrice = price;
            if(DisplayMode.isPachinko()) {
                payoutRatio = (float)price / 4.0F;
            } else {
                payoutRatio = (float)price / 20.0F;
            }
        }

    }

	public static void setRankLimit(int rank) {
		rankLimit = rank;
	}

	public static void setResetTime(String resetTime) {
		GameParams.resetTime = resetTime;
	}

	public static void setBallDifference(int value) {
		ballDifference = value;
	}

	public static void setShopName(String name) {
		shopName = name;
	}

	public static void setStatusLabel(String label) {
		statusLabel = label;
	}

	public static void setStockLimit(int stockLimit) {
		GameParams.stockLimit = stockLimit;
	}

	public static void setTableName(String tableName) {
		GameParams.tableName = tableName;
	}

	public static void setTimeRange(String timeRange) {
		GameParams.timeRange = timeRange;
	}

	public static void setTimestamp(String ts) {
        // Null is ignored, so once a timestamp is set it can only be replaced, never cleared.
        if(ts != null) {
            timestamp = ts;
        }

    }
}
