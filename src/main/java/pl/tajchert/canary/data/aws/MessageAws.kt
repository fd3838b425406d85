package pl.tajchert.canary.data.aws

import android.os.Parcelable
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable
import kotlinx.parcelize.Parcelize

/**
 * A message card for the home and station screens. The show* flags narrow who sees it.
 */
@Parcelize
@DynamoDBTable(tableName = "Message")
class MessageAws(
    @get:DynamoDBHashKey(attributeName = "id")
    var id: Long = 0,
    var title: String = "",
    var text: String = "",
    var url: String? = null,
    var buttonText: String? = null,
    var alert: Boolean? = null,
    var showOnlyAirlyUsers: Boolean? = null,
    var showOnlyLookO2Users: Boolean? = null,
    var showLookDetails: Boolean? = null,
    var showSyngeosDetails: Boolean? = null,
    var showSmogtokDetails: Boolean? = null,
    var showPerfectAirDetails: Boolean? = null,
    var showLuftdatenDetails: Boolean? = null,
    var showAirlyDetails: Boolean? = null,
    var showGIOSDetails: Boolean? = null
) : Parcelable
