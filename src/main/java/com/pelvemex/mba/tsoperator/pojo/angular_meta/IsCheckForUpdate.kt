/*
 * Declares a class with an empty primary constructor and no members.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

class IsCheckForUpdate(

)
