package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represents an event that delivers an {@link Action} to a device.
 */
public class OfferEvent implements Serializable {

	/**
	 * Offer tied to a region; whether it may be shown is decided by its show interval, its
	 * schedule and its conditions, and its id is also the key for the stored last-shown time.
	 */
	private int id;
	private String title;
    private String description;
    private Action action;
	private long delayedDate;
	private long delayMinutes;
	private String delaySchedule;
	private boolean dropIfNotInSchedule;
    private HashMap<String,String> variables;
    private Notification2 notification;
    private int priority;
    private int intervalMinutes = 0;
    private ScheduleChecker schedule;
    private List<Condition2> conditions = new ArrayList<Condition2>();


    public OfferEvent(int id) {
		this.id = id;
	}

    protected boolean isRecentlyShown(Context context, long timestamp) {
        long offerIntervalMillis =  intervalMinutes * 60L * 1000;
        if ((timestamp - getLastShownTime(context)) < offerIntervalMillis) {
            if (ProximityConfig.loggingEnabled) {
                Log.d("ProximitySDK", "getSatisfiedValue: Event " + id + " has already been shown within the offer interval: " + intervalMinutes);
            }
            return true;
        }
        return false;
    }

    protected long getLastShownTime(Context context) {
        return ProximityConfig.getInstance().getStoredLong(context, id);
    }

    protected ScheduleChecker createSchedule() {
        return new ScheduleChecker();
    }

    /**
     * Priority of zero or below counts as 1, so a satisfied event always scores at least 1.
     */
    int getPriority() {
        return priority > 0 ? priority : 1;
    }

    /**
     * Returns -1 when the event may not be shown; otherwise the priority plus the sum of every
     * condition result, e.g. priority 3 with conditions 2 and 0 gives 5. The first failing check
     * stops evaluation.
     */
    protected int getSatisfiedValue(Context context) {
        long timestamp = System.currentTimeMillis();
        // The interval check is skipped when intervalMinutes is zero or below.
        if (intervalMinutes > 0 && isRecentlyShown(context, timestamp)) {
            return -1;
        }
        if (schedule != null && !schedule.isEligibleAt(timestamp)) {
            if (ProximityConfig.loggingEnabled) {
                Log.d("ProximitySDK", "getSatisfiedValue: Outside of schedule for event " + id + ".");
            }
            return -1;
        }
        int value = getPriority();
        for (Condition2 condition : conditions)  {
            int result = condition.evaluate(context, condition.expression);
            if (result < 0) {
                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "getSatisfiedValue: Condition \"" + condition.expression + "\" has not been met for event " + id + ".");
                }
                return -1;
            }
            value += result;
        }
        if (ProximityConfig.loggingEnabled) {
            Log.d("ProximitySDK", "getSatisfiedValue: value " + value + " for event " + id + ".");
        }
        return value;
    }

    void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    void setAction(Action action) {
        this.action = action;
    }

    void setSchedule(ScheduleChecker schedule) {
        this.schedule = schedule;
    }

    void addCondition(Condition2 condition) {
        conditions.add(condition);
    }

    void setNotification(Notification2 notification) {
        this.notification = notification;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setVariables(HashMap<String,String> variables) {
        this.variables = variables;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Stores the time under this event's id, which isRecentlyShown later reads back.
     */
    void markShown(Context context, long timestamp) {
        ProximityConfig.getInstance().putStoredLong(context, id, timestamp);
    }
	
	void setTitle(String title) {
		this.title = title;
	}
	
    /**
     * Compute the date to delay for.  If there is a schedule supplied, it
	 * is used to compute the date.
     * @param currentDate The current date.
     * @return The date to delay for. -1 means no delay was set.
     */
    public long calculateDelayedDate(long currentDate) {
        // -1 means no delay, and it is also the result when delayMinutes is negative or the
        // schedule cannot be used.
        long date = -1;
        if (delayMinutes >= 0) {
            if (delaySchedule != null) {
                // With a delay schedule, e.g. 30 minutes after now; if that time already fits the
                // schedule, date stays -1 here.
                long delayedDate = currentDate + delayMinutes * 60000;
                ScheduleChecker checker = createSchedule();
                // The checker is tested before setSchedule is called, and when the drop flag is
                // set an out-of-schedule time gives -1.
                if (!checker.isEligibleAt(delayedDate) && !dropIfNotInSchedule) {
                    try {
                        checker.setSchedule(new JSONArray(delaySchedule));
                        date = checker.getNextEligibleDate(delayedDate);
                    } catch (JSONException e) {
                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "setDelaySchedule: Can't parse delay schedule " + id + ".");
                        }
                    }
                }
            } else {
                date = currentDate + delayMinutes * 60000;
            }
        }
        // The result is cached in the field that getDelayedDate returns.
        delayedDate = date;
        return delayedDate;
    }

    /**
     * Get the action associated with the offer.
     * @return The action.
     */
    public Action getAction() {
        return action;
    }

	/**
	 * Get the minutes to delay the action.
	 * @return The minutes to delay the action.
	 */
	public long getDelayMinutes() {
		return delayMinutes;
	}

	/**
	 * Get the delay schedule for the action.
	 * @return The schedule.
	 */
	public JSONArray getDelaySchedule() {
		// Parsed again on every call, so callers get a new array each time; null when no schedule
		// is set.
		JSONArray delaySchedule = null;
		if (this.delaySchedule != null) {
			try {
				delaySchedule = new JSONArray(this.delaySchedule);
			} catch (JSONException e) {
				if (ProximityConfig.loggingEnabled) {
					Log.d("ProximitySDK", "setDelaySchedule: Can't parse delay schedule " + id + ".");
				}
			}
		}
		return delaySchedule;
	}

	/**
	 * Get the delayed date of the offer
	 * @return The delayed date.
	 */
	public long getDelayedDate() {
		return delayedDate;
	}

    /**
     * Get the description of the event
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns a flag indicating if the offer should be dropped if it is not
	 * in the schedule of if there is schedule defined.
     * @return The drop if not in schedule flag.
     */
	public boolean getDropIfNotInScheduleFlag() {
		return dropIfNotInSchedule;
	}

    /**
     * Get the ID of the event
     *
     * @return The ID
     */
    public int getId() {
        return id;
    }

    /**
     * Get the notification associated with the offer.
     * @return The notification.
     */
    public Notification2 getNotification() {
        return notification;
    }

    public ScheduleChecker getSchedule() {
        return schedule;
    }

	/**
	 * Get the title of the event
	 *
	 * @return the Title of the event
	 */
	public String getTitle() {
		return title;
	}

    /**
     * Get the variables associated with the offer.
     * @return The associated variables
     */
    public HashMap<String,String> getVariables() {
        return variables;
    }

	/**
	 * Returns a flag indicating if this is a delayed action.
	 * @return A flag indicating if this is a delayed action.
	 */
	public boolean isDelayedAction() {
		// A schedule marks the action as delayed even when delayMinutes is zero.
		return delayMinutes > 0 || delaySchedule != null;
	}

	/**
	 * Set the minutes to delay the offer.
	 * @param minutes The minutes to delay the offer.
	 */
	public void setDelayMinutes(long minutes) {
		delayMinutes = minutes;
	}

	/**
	 * Set a schedule to delay the action to.
	 * @param schedule The schedule.
	 */
	public void setDelaySchedule(String schedule) {
		try {
		    // Only text that parses as a JSON array is kept; anything else clears the stored
		    // schedule to null.
		    new JSONArray(schedule);  // Validate schedule
            this.delaySchedule = schedule;
        } catch (JSONException e) {
            if (ProximityConfig.loggingEnabled) {
                Log.d("ProximitySDK", "setDelaySchedule: Can't parse delay schedule " + id + ".");
            }
			this.delaySchedule = null;
        }
	}

	/**
	 * Set a flag indicating if the offer should be dropped if it is not
	 * within the schedule or there is no schedule defined.
	 * @param drop The flag.
	 */
	public void setDropIfNotInScheduleFlag(boolean drop) {
		dropIfNotInSchedule = drop;
	}

}
