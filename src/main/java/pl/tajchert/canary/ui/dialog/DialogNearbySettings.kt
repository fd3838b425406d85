/*
 * Shows a dialog for the nearby card settings. When it is created, it fills a switch and two
 * number fields from RepositoryLocalSettings. While the user types, it limits the stations field
 * according to whether InAppProvider reports a patron. When the dialog stops, it writes all three
 * values back. The binding is set in onCreate and used with !! afterwards, so onStop relies on
 * onCreate having run first.
 */
package pl.tajchert.canary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.data.repository.InAppProvider
import pl.tajchert.canary.data.repository.RepositoryLocalSettings
import pl.tajchert.canary.databinding.DialogNearbySettingsBinding

class DialogNearbySettings(context: Context) : Dialog(context), KoinComponent {

    private var binding: DialogNearbySettingsBinding? = null
    private val inAppProvider: InAppProvider by inject()
    private val localSettings: RepositoryLocalSettings by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogNearbySettingsBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding!!.switchNearby.isChecked = localSettings.nearbyCard()
        binding!!.textDistanceValue.setText(localSettings.nearbyCardDistance().toString())
        binding!!.textStationsValue.setText(localSettings.nearbyCardStations().toString())

        // Keep the entered stations count within the allowed range
        binding!!.textStationsValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each setText below fires this watcher again with the new text. For example, a
            // non-patron typing 7 gets "2", which the next pass accepts. A patron typing 25 gets
            // "10", which falls in 2..10 and is left alone. So the loop ends after one extra pass.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""

                // An empty field is left untouched, so the user can clear it before typing a new
                // number.
                if (text.isNotEmpty()) {
                    try {
                        val value = text.toInt()

                        // Value 2 is caught by this branch, so the next branch only acts on 3 to
                        // 10.
                        if (value == 0 || (value >= 1 && value <= 2)) {
                            // Accepted as-is
                        } else if (value in 2..10) {
                            // Only patrons may pick more than 2
                            if (!inAppProvider.isPatron()) {
                                binding!!.textStationsValue.setText("2")
                            }
                        } else if (value > 10) {
                            // Patrons are capped at 10, others are reset to 2
                            if (inAppProvider.isPatron()) {
                                binding!!.textStationsValue.setText("10")
                            } else {
                                binding!!.textStationsValue.setText("2")
                            }
                        } else {
                            // Negative values are reset to 2
                            binding!!.textStationsValue.setText("2")
                        }
                    } catch (e: Exception) {
                        // If parsing fails, reset to 2
                        binding!!.textStationsValue.setText("2")
                    }
                }
            }
        })
    }

    // The values are saved when the dialog closes
    override fun onStop() {
        super.onStop()
        // Empty or non-numeric fields give null from the OrNull parsers, so that setting is
        // skipped and keeps its stored value.
        localSettings.setNearbyCard(binding!!.switchNearby.isChecked)
        binding!!.textDistanceValue.text.toString().toLongOrNull()?.let { localSettings.setNearbyCardDistance(it) }
        binding!!.textStationsValue.text.toString().toIntOrNull()?.let { localSettings.setNearbyCardStations(it) }
    }
}
