/*
 * Holds one band of an air quality index: its start, its end and a quality grade. It is stored as
 * a nested document inside another item, not as a table of its own. The helper methods use the
 * same switch on getQuality() to turn a grade from 0 to 5 into a localized label, an index label,
 * a color resource or a background drawable.
 */
package pl.tajchert.canary.data.aws;

import android.content.Context;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import pl.tajchert.canary.R;

@DynamoDBDocument
public class SensorIndexAws {
    private Long start;
    private Long end;
    private int quality;

    @DynamoDBAttribute(attributeName = "start")
    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    @DynamoDBAttribute(attributeName = "end")
    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    @DynamoDBAttribute(attributeName = "quality")
    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Returns the label with a leading space so it can be appended after other text; for example,
     * grade 2 gives " " followed by quality_2. Grades outside 0 to 5 give an empty string.
     */
    public String getQualityName(Context context) {
        String name = "";
        switch (getQuality()) {
            case 0:
                name = " " + context.getString(R.string.quality_0);
                break;
            case 1:
                name = " " + context.getString(R.string.quality_1);
                break;
            case 2:
                name = " " + context.getString(R.string.quality_2);
                break;
            case 3:
                name = " " + context.getString(R.string.quality_3);
                break;
            case 4:
                name = " " + context.getString(R.string.quality_4);
                break;
            case 5:
                name = " " + context.getString(R.string.quality_5);
                break;
        }
        return name;
    }

    /**
     * Uses the same mapping as getQualityName but with the _index strings. Unknown grades give the
     * same empty result.
     */
    public String getQualityIndexName(Context context) {
        String name = "";
        switch (getQuality()) {
            case 0:
                name = " " + context.getString(R.string.quality_0_index);
                break;
            case 1:
                name = " " + context.getString(R.string.quality_1_index);
                break;
            case 2:
                name = " " + context.getString(R.string.quality_2_index);
                break;
            case 3:
                name = " " + context.getString(R.string.quality_3_index);
                break;
            case 4:
                name = " " + context.getString(R.string.quality_4_index);
                break;
            case 5:
                name = " " + context.getString(R.string.quality_5_index);
                break;
        }
        return name;
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it through the
     * resources. Unknown grades fall back to colorPrimaryGray.
     */
    public int getSensorLevelColor(){
        switch (getQuality()){
            case 0:
                return R.color.level_0;
            case 1:
                return R.color.level_1;
            case 2:
                return R.color.level_2;
            case 3:
                return R.color.level_3;
            case 4:
                return R.color.level_4;
            case 5:
                return R.color.level_5;
            default:
                return R.color.colorPrimaryGray;
        }
    }

    public int getSensorLevelDrawable(){
        switch (getQuality()){
            case 0:
                return R.drawable.air_quality_background_0;
            case 1:
                return R.drawable.air_quality_background_1;
            case 2:
                return R.drawable.air_quality_background_2;
            case 3:
                return R.drawable.air_quality_background_3;
            case 4:
                return R.drawable.air_quality_background_4;
            case 5:
                return R.drawable.air_quality_background_5;
            // Unknown grades reuse the grade 0 background, unlike getSensorLevelColor, which falls
            // back to gray.
            default:
                return R.drawable.air_quality_background_0;
        }
    }

}
