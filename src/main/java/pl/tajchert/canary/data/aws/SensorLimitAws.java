package pl.tajchert.canary.data.aws;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

/**
 * The norm of a sensor type inside a SensorLevel item; the current screens read norms from
 * QualityNorm, and nothing reads its attributes here.
 */
@DynamoDBDocument
public class SensorLimitAws {
}
