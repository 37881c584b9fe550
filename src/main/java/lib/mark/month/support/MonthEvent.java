package lib.mark.month.support;

/** Event between the photo calendar screens; code 4 closes the picker and the watermark screen. */
public class MonthEvent {
    public int code;

    public MonthEvent(int code) {
        this.code = code;
    }
}
