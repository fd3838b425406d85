package pl.tajchert.canary.data.events

import pl.tajchert.canary.data.aws.MessageAws

/**
 * Event for message on home screen.
 */
class EventMessageToDisplay(var messageAws: MessageAws)
