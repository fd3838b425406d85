/*
 * Maps one row of the DynamoDB "UserData" table to mutable nullable properties that the mapper
 * fills and reads through their getters and setters. Each value stays null until set.
 */
package pl.tajchert.canary.data.aws

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

/**
 * Table which is used for user data, installationId is primary key
 */
@DynamoDBTable(tableName = "UserData")
class TokenTable {
    /**
     * The hash key is the only key, so a row saved with the same installationId overwrites the
     * earlier one.
     */
    @get:DynamoDBHashKey(attributeName = "installationId")
    var installationId: String? = null

    @get:DynamoDBAttribute(attributeName = "fcmToken")
    var fcmToken: String? = null

    @get:DynamoDBAttribute(attributeName = "advertiserId")
    var advertiserId: String? = null

    @get:DynamoDBAttribute(attributeName = "lastOpenTime")
    var lastOpenTime: Long? = null

    @get:DynamoDBAttribute(attributeName = "firebaseId")
    var firebaseId: String? = null

    @get:DynamoDBAttribute(attributeName = "notificationStatus")
    var notificationStatus: Boolean? = null

    @get:DynamoDBAttribute(attributeName = "userId")
    var userId: String? = null

    @get:DynamoDBAttribute(attributeName = "numberOfFavouriteStations")
    var numberOfFavouriteStations: Int? = null

    /**
     * The stored name differs from the property, so renaming the property leaves existing rows
     * readable.
     */
    @get:DynamoDBAttribute(attributeName = "widgetUpdateTime")
    var widgetLastUpdate: Long? = null

    /**
     * Stored under the short names locLat and locLng, read as one pair.
     */
    @get:DynamoDBAttribute(attributeName = "locLat")
    var locationLat: Double? = null

    @get:DynamoDBAttribute(attributeName = "locLng")
    var locationLng: Double? = null

    @get:DynamoDBAttribute(attributeName = "hideAppRating")
    var hideAppRating: Boolean? = null
}
