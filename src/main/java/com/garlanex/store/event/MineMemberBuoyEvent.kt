package com.garlanex.store.event

import com.garlanex.store.MineMemberBuoy

/** The member buoy of the mine page, as the home activity config names it. */
class MineMemberBuoyEvent(val buoy: MineMemberBuoy)
