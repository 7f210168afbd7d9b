/*
 * Gathers user profile changes into a string map. Each fluent setter stores its value under a
 * request key in fields, mirrors it into a public property, and returns this. create() then hands
 * back that map. Callers chain setters and pass the builder on, for example to
 * UserBehavior.updateProfile. Only keys whose setter was called appear in the map, so unset fields
 * are left out.
 */
package com.garlanex.user.data.user

import java.util.HashMap

class UpdateUserBuilder {
    /**
     * Holds only what setters put in. Assigning a public property directly (for example
     * builder.city = "x") changes the property but not this map, so create() will not include it.
     * Calling a setter twice overwrites the earlier value under the same key.
     */
    private val fields = HashMap<String, String>()
    var nickname = ""
    var source = ""
    var trueName = ""
    var phone = ""
    var email = ""
    var avatar = ""
    var country = ""
    var province = ""
    var city = ""
    var primaryIndustryId: Int = 0
    var secondaryIndustryId: Int = 0
    var occupationId: Int = 0
    var company = ""
    var companySize = ""
    var wechat = ""
    var primaryIndustryName = ""
    var secondaryIndustryName = ""
    var occupationName = ""
    var isAccountId: Boolean = false
    fun nickname(nickname: String): UpdateUserBuilder {
        fields["nickname"] = nickname
        this.nickname = nickname
        return this
    }

    fun source(source: String): UpdateUserBuilder {
        fields["source"] = source
        this.source = source
        return this
    }

    fun trueName(trueName: String): UpdateUserBuilder {
        fields["truename"] = trueName
        this.trueName = trueName
        return this
    }

    fun phone(phone: String): UpdateUserBuilder {
        // Request keys need not match property names: phone is stored under "tel", and trueName
        // under "truename".
        fields["tel"] = phone
        this.phone = phone
        return this
    }

    fun email(email: String): UpdateUserBuilder {
        fields["email"] = email
        this.email = email
        return this
    }

    fun avatar(avatar: String): UpdateUserBuilder {
        fields["avatar"] = avatar
        this.avatar = avatar
        return this
    }

    fun country(country: String): UpdateUserBuilder {
        fields["country"] = country
        this.country = country
        return this
    }

    fun province(province: String): UpdateUserBuilder {
        fields["province"] = province
        this.province = province
        return this
    }

    fun city(city: String): UpdateUserBuilder {
        fields["city"] = city
        this.city = city
        return this
    }

    /**
     * Only the id goes into the map, as text (12 becomes "12"); the name is kept on the property
     * alone. secondaryIndustry and occupation work the same way.
     */
    fun primaryIndustry(primaryIndustryId: Int, primaryIndustryName: String): UpdateUserBuilder {
        fields["industry_id"] = primaryIndustryId.toString()
        this.primaryIndustryId = primaryIndustryId
        this.primaryIndustryName = primaryIndustryName
        return this
    }

    fun secondaryIndustry(secondaryIndustryId: Int, secondaryIndustryName: String): UpdateUserBuilder {
        fields["second_industry_id"] = secondaryIndustryId.toString()
        this.secondaryIndustryId = secondaryIndustryId
        this.secondaryIndustryName = secondaryIndustryName
        return this
    }


    fun occupation(occupationId: Int, occupationName: String): UpdateUserBuilder {
        fields["occupation_id"] = occupationId.toString()
        this.occupationId = occupationId
        this.occupationName = occupationName
        return this
    }


    fun company(company: String): UpdateUserBuilder {
        fields["company"] = company
        this.company = company
        return this
    }


    fun companySize(companySize: String): UpdateUserBuilder {
        fields["company_size"] = companySize
        this.companySize = companySize
        return this
    }


    fun wechat(wechat: String): UpdateUserBuilder {
        fields["wechat"] = wechat
        this.wechat = wechat
        return this
    }

    fun isAccountId(isAccountId: Boolean): UpdateUserBuilder {
        // The flag is stored as "1" for true and "0" for false.
        fields["is_account_id"] = if (isAccountId) "1" else "0"
        this.isAccountId = isAccountId
        return this
    }


    /**
     * Returns the live map rather than a copy, so setters called after create() still change what
     * the caller holds.
     */
    fun create(): HashMap<String, String> {
        return fields
    }
}
