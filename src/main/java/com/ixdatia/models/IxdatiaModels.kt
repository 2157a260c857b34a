package com.ixdatia.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
public data class IxdatiaNotification(
    public val id: String,
    public val title: String?,
    public val body: String?,
    public val actions: List<Action> = emptyList(),
    /** True when built from the push payload alone; the server has the whole notification. */
    public val partial: Boolean = false,
) : Parcelable {

    @Parcelize
    public data class Action(
        public val id: String,
        public val title: String?,
    ) : Parcelable
}

public data class IxdatiaApplication(
    public val id: String,
    public val name: String?,
)

public data class IxdatiaDevice(
    public val id: String,
)
