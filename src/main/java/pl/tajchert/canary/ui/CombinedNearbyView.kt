/*
 * A card that sums up air quality around the user from two averaged readings, PM10 and PM2.5. It
 * shows them as two compact sensor rows, plus an illustration and a title for the larger of their
 * indexes. The companion builds the two sensors and scores them against the base-data indexes and
 * limits under the chosen norm standard. showSensors renders them, while clear and showNoData
 * reset the card. The card starts blank because init runs clear once the binding exists.
 */
package pl.tajchert.canary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import pl.tajchert.canary.R
import pl.tajchert.canary.data.aws.SensorSimple
import pl.tajchert.canary.data.aws.Station
import pl.tajchert.canary.data.repository.RepositoryBaseData
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.databinding.ViewNearbyCombinedBinding

class CombinedNearbyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), KoinComponent {


    companion object {
        /**
         * Builds a sensor with id 3 from value3 and one with id 69 from value69, each stamped with
         * the current time. Their index and limit are computed before return. The pair comes back
         * as (sensor3, sensor69), the reverse of the argument order.
         */
        fun createSensors(value69: Double, value3: Double, repositoryBaseData: RepositoryBaseData, localSettings: RepositoryLocalSettings): Pair<SensorSimple, SensorSimple> {

            var sensor3: SensorSimple = SensorSimple(3L, 0L, value3, System.currentTimeMillis(), null, null, null, 0L)
            sensor3.calculateIndex(repositoryBaseData.getIndexes(), normStandard = localSettings.normStandard)
            sensor3.calculateLimit(repositoryBaseData.getLimits())

            var sensor69: SensorSimple = SensorSimple(69L, 0L, value69, System.currentTimeMillis(), null, null, null, 0L)
            sensor69.calculateIndex(repositoryBaseData.getIndexes(), normStandard = localSettings.normStandard)
            sensor69.calculateLimit(repositoryBaseData.getLimits())

            return Pair(sensor3, sensor69)
        }

        /**
         * The averages (PM2.5 from sensor 69, PM10 from sensor 3) as sensors, in createSensors' order.
         */
        fun computeAverages(avgPm25: Double, avgPm10: Double, repositoryBaseData: RepositoryBaseData, localSettings: RepositoryLocalSettings): Pair<SensorSimple, SensorSimple> {
            // Because of createSensors' ordering, the pair's first element is PM10 and its second
            // PM2.5, matching the argument order of showSensors.
            return createSensors(avgPm25, avgPm10, repositoryBaseData, localSettings)
        }
    }

    /**
     * attachToRoot is true, so the layout's views become children of this view. It is declared
     * above init because Kotlin runs initializers in order, and clear needs binding.
     */
    private val binding: ViewNearbyCombinedBinding = ViewNearbyCombinedBinding.inflate(LayoutInflater.from(context), this, true)
    private fun setAirIndex(airIndex: Int) {
        binding.imageSurroundings.visibility = View.VISIBLE

        val level = airIndex
        // Levels 0 to 5 each pick their own image. Any other value falls back to the level-0 image
        // while the title becomes empty, e.g. 7 shows the first image with no text.
        binding.imageSurroundings.setImageDrawable(ContextCompat.getDrawable(context, if (level == 0) {
            R.drawable.ilustracja_kanarek_budynki_21
        } else if (level == 1) {
            R.drawable.ilustracja_kanarek_budynki_22
        } else if (level == 2) {
            R.drawable.ilustracja_kanarek_budynki_23
        } else if (level == 3) {
            R.drawable.ilustracja_kanarek_budynki_24
        } else if (level == 4) {
            R.drawable.ilustracja_kanarek_budynki_25
        } else if (level == 5) {
            R.drawable.ilustracja_kanarek_budynki_26
        } else {
            R.drawable.ilustracja_kanarek_budynki_21
        }
        ))

        binding.textQualityTitle.text = if (level == 0) {
            context.getString(R.string.quality_0)
        } else if (level == 1) {
            context.getString(R.string.quality_1)
        } else if (level == 2) {
            context.getString(R.string.quality_2)
        } else if (level == 3) {
            context.getString(R.string.quality_3)
        } else if (level == 4) {
            context.getString(R.string.quality_4)
        } else if (level == 5) {
            context.getString(R.string.quality_5)
        } else {
            ""
        }
    }

    fun showSensors(sensorSimplePm10: SensorSimple, sensorSimplePm25: SensorSimple, stations: List<Station>) {
        // With no stations the card stays blank, whatever values the sensors hold.
        if(stations.isEmpty()) {
            clear()
            binding.sensorLinear.removeAllViews()

            return
        }
        // New row views are made on every call. Old rows are removed before the new ones are
        // added, so repeated calls never stack rows.
        val sensorView3 = SensorHorizontalViewCompact(context)
        val sensorView69 = SensorHorizontalViewCompact(context)


        binding.textTopTitle.text = context.getString(R.string.card_nearby_title)
        // The station count is formatted into the subtitle.
        binding.textTopSubTitle.text = context.getString(R.string.card_nearby_subtitle, stations.size)
        sensorView3.setSensor(sensorSimplePm10)
        sensorView3.setBackgroundSelectable(false)
        sensorView69.setSensor(sensorSimplePm25)
        sensorView69.setBackgroundSelectable(false)
        binding.sensorLinear.removeAllViews()
        binding.sensorLinear.addView(sensorView3)
        binding.sensorLinear.addView(sensorView69)

        // The larger index wins, and a null index counts as 0. E.g. PM10 index 2 and PM2.5 index 4
        // give level 4.
        val airIndex = if((sensorSimplePm10.index ?: 0) > (sensorSimplePm25.index ?: 0)) {
            sensorSimplePm10.index ?: 0
        } else {
            sensorSimplePm25.index ?: 0
        }
        setAirIndex(airIndex)
    }

    init {
        clear()
    }

    /**
     * INVISIBLE keeps the image's space in the layout. Only setAirIndex makes it visible again.
     */
    fun clear() {
        binding.sensorLinear.removeAllViews()
        binding.textQualityTitle.text = ""
        binding.textTopSubTitle.text = ""
        binding.textTopTitle.text = ""
        binding.imageSurroundings.visibility = View.INVISIBLE
    }

    /**
     * Blanks the card and says that no nearby data was found.
     */
    fun showNoData() {
        // The image stays hidden and no sensor rows remain, so only the two texts show.
        clear()
        binding.textTopTitle.text = context.getString(R.string.card_nearby_title)
        binding.textQualityTitle.text = context.getString(R.string.station_no_data_index)
    }

    fun setVisibilityOfSubtitle(visibility: Int) {
        // Only visibility changes here, while clear and showSensors change the text.
        binding.textTopSubTitle.visibility = visibility
    }
}
