// Stand-in for the outside analog-clock library's arc slice, which no registry serves: it keeps
// the colours and the start and end times of one arc, the members the app calls.
package me.huteri.analogclock;

import java.util.Date;

public class ArcSlice_wal {

    private int color1;
    private int color2;
    private Date startTime;
    private Date endTime;

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
