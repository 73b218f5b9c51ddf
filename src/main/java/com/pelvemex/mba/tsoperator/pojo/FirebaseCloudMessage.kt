/* A push message kept in preferences by ModelPreferencesManager; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo

class FirebaseCloudMessage
