/*
 * Holds one sale's schedule and settings as eleven public fields: an identifier, a validity flag,
 * a time zone, start and end dates kept as strings, a duration, repeat settings and a store
 * percentage. Values arrive either through the full constructor, which assigns every field in
 * declaration order, or through the empty constructor followed by the setters, each of which
 * assigns one field without checks.
 */
package gallatia.orig.outsource;

public class SalesCMSConfiguration
{
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setEnd_date(String end_date)
    {
        this.end_date = end_date;
    }

    public void setIs_valid(boolean is_valid)
    {
        this.is_valid = is_valid;
    }

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }

    public void setRepeat_counter(int repeat_counter)
    {
        this.repeat_counter = repeat_counter;
    }

    public void setRepeat_on(int repeat_on)
    {
        this.repeat_on = repeat_on;
    }

    public void setRepeat_type(int repeat_type)
    {
        this.repeat_type = repeat_type;
    }

    public void setSale_id(String sale_id)
    {
        this.sale_id = sale_id;
    }

    public void setStart_date(String start_date)
    {
        this.start_date = start_date;
    }

    public void setStore_percentage(int store_percentage)
    {
        this.store_percentage = store_percentage;
    }

    public void setTime_zone(String time_zone)
    {
        this.time_zone = time_zone;
    }

    /**
     * All fields are public, so callers can read or write them directly and skip the setters;
     * nothing here validates dates, ranges or the percentage.
     */
    public String sale_id;
    public boolean is_valid;
    public String time_zone;
    public String start_date;
    public String end_date;
    public int duration;
    public boolean repeat;
    public int repeat_type;
    public int repeat_counter;
    public int repeat_on;
    public int store_percentage;

    /**
     * Leaves every field at its Java default, meaning null strings, false flags and zero numbers,
     * until the setters or direct writes fill it.
     */
    public SalesCMSConfiguration()
    {

    }

    /**
     * Parameters follow field declaration order, and several ints sit next to each other, so
     * swapping repeat_type, repeat_counter or repeat_on still compiles.
     */
    public SalesCMSConfiguration(String sale_id, boolean is_valid, String time_zone,
                                 String start_date, String end_date, int duration,
                                 boolean repeat, int repeat_type, int repeat_counter,
                                 int repeat_on, int store_percentage)
    {
        super();
        this.sale_id = sale_id;
        this.is_valid = is_valid;
        this.time_zone = time_zone;
        this.start_date = start_date;
        this.end_date = end_date;
        this.duration = duration;
        this.repeat = repeat;
        this.repeat_type = repeat_type;
        this.repeat_counter = repeat_counter;
        this.repeat_on = repeat_on;
        this.store_percentage = store_percentage;
    }
}
