package nl.lanteza.model

/**
 * The push profile's settings, sent as JSON with updatePushProfile.
 */
class PushProfile(var language: String)
