package android.gozayaan.hometown.data.models.flight;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One way of flying a flight: its segments, stops and times. Times of a given segment fall back to
 * the option's own times when the segment is missing.
 */
@Keep
public final class Option implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("key")
    private String key;
    @SerializedName("departure_time")
    private String departureTime;
    @SerializedName("arrival_time")
    private String arrivalTime;
    @SerializedName("total_stop")
    private Integer totalStop;
    @SerializedName("total_flight_time")
    private Integer totalFlightTime;
    @SerializedName("total_layover_time")
    private Integer totalLayoverTime;
    @SerializedName("stoppage_locations")
    private List<StoppageLocation> stoppageLocations;
    @SerializedName("segments")
    private List<Segment> segments;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public Integer getTotalStop() {
        return totalStop;
    }

    public Integer getTotalFlightTime() {
        return totalFlightTime;
    }

    public Integer getTotalLayoverTime() {
        return totalLayoverTime;
    }

    public List<StoppageLocation> getStoppageLocations() {
        return stoppageLocations;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    /** Local departure time (yyyy-MM-dd HH:mm:ss) of the segment at segmentIndex. */
    public String getDepartureTime(int segmentIndex) {
        Segment segment = segmentAt(segmentIndex);
        return segment != null ? segment.getOriginalDepartureTime() : departureTime;
    }

    /** Local arrival time (yyyy-MM-dd HH:mm:ss) of the segment at segmentIndex. */
    public String getArrivalTime(int segmentIndex) {
        Segment segment = segmentAt(segmentIndex);
        return segment != null ? segment.getOriginalArrivalTime() : arrivalTime;
    }

    private Segment segmentAt(int index) {
        return segments != null && index >= 0 && index < segments.size() ? segments.get(index) : null;
    }
}
