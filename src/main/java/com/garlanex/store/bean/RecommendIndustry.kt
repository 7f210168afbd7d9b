package com.garlanex.store.bean

/** The answer of the recommend-industry endpoint; no caller reads a field of it. */
class RecommendIndustry
