/*
 * Maps an item of the SensorLevel table, keyed by a parameter id, that holds two lists of index
 * bands and two limits. Static helpers turn a parameter id into a name with subscripts by building
 * HTML and parsing it with Html.fromHtml in the form the running Android version supports.
 * getSimpleSensor turns the item into a local SensorSimple that carries only the id.
 */
package pl.tajchert.canary.data.aws;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.List;

import org.parceler.Transient;

import pl.tajchert.canary.data.local.SensorSimple;

@DynamoDBTable(tableName = "SensorLevel")
public class SensorLevelAws {
    private Long idParam;
    private List<SensorIndexAws> airIndex;
    private List<SensorIndexAws> airIndexEu;
    private SensorLimitAws limit;
    private SensorLimitAws limitWho;

    /**
     * The key is stored as the attribute idParam but is exposed as the id property through getId
     * and setId.
     */
    @DynamoDBHashKey(attributeName = "idParam")
    public Long getId() {
        return idParam;
    }

    public void setId(Long id) {
        this.idParam = id;
    }

    /**
     * Each SensorIndexAws in this list is a nested band with its own start, end and quality.
     */
    @DynamoDBAttribute(attributeName = "airIndex")
    public List<SensorIndexAws> getAirIndex() {
        return airIndex;
    }

    public void setAirIndex(List<SensorIndexAws> airIndex) {
        this.airIndex = airIndex;
    }

    @DynamoDBAttribute(attributeName = "airIndexEu")
    public List<SensorIndexAws> getAirIndexEu() {
        return airIndexEu;
    }

    public void setAirIndexEu(List<SensorIndexAws> airIndexEu) {
        this.airIndexEu = airIndexEu;
    }

    @DynamoDBAttribute(attributeName = "limit")
    public SensorLimitAws getLimit() {
        return limit;
    }

    public void setLimit(SensorLimitAws limit) {
        this.limit = limit;
    }

    @DynamoDBAttribute(attributeName = "limitWho")
    public SensorLimitAws getLimitWho() {
        return limitWho;
    }

    public void setLimitWho(SensorLimitAws limitWho) {
        this.limitWho = limitWho;
    }

    @Transient
    private static String getHtml(Long idParam) {
        String html = null;
        // Unboxing throws NullPointerException if idParam is null, and ids other than the seven
        // listed leave html null. The two nested small tags shrink the subscript twice; for
        // example, id 69 renders as PM followed by a small "2,5".
        switch ((int) idParam.longValue()) {
            case 1:
                html = "SO<sub><small><small>2</small></small></sub>";
                break;
            case 3:
                html = "PM<sub><small><small>10</small></small></sub>";
                break;
            case 5:
                html = "O<sub><small><small>3</small></small></sub>";
                break;
            case 6:
                html = "NO<sub><small><small>2</small></small></sub>";
                break;
            case 8:
                html = "CO<sub><small><small> </small></small></sub>";
                break;
            case 69:
                html = "PM<sub><small><small>2,5</small></small></sub>";
                break;
            case 10:
                html = "C<sub><small><small>6</small></small></sub>H<sub><small><small>6</small></small></sub>";
                break;
        }
        return html;
    }

    /**
     * Returns a builder rather than a plain string so the subscript spans are kept and callers can
     * append more text.
     */
    @Transient
    public static SpannableStringBuilder getName(Long idParam) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(fromHtml(getHtml(idParam)));
        return builder;
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        Spanned result;
        // From API 24 the two-argument form with FROM_HTML_MODE_LEGACY is used. Older versions
        // have only the one-argument form, whose deprecation warning is suppressed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Only idParam is passed on; the bands and limits are not carried into the SensorSimple.
     */
    @Transient
    public SensorSimple getSimpleSensor() {
        return new SensorSimple(idParam);
    }
}
