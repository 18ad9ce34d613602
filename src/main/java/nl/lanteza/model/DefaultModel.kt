/*
 * Base response with a session token, an error string and a Data payload whose untyped items and
 * week days are read back into concrete classes on demand.
 */
package nl.lanteza.model

import com.google.gson.Gson

open class DefaultModel {
    var app_session_token: String? = null

    internal var data: Data = Data()
    set(data: Data) {
        field = data
    }

    fun getData(): Data {
        return data ?: Data()
    }

    var error: String? = null

    inner class Data {

        private var items: List<Any> = emptyList()

        fun getItems(): List<Any> {
            return items
        }

        fun setItems(items: List<Any>) {
            this.items = items
        }

        private var weekDays: List<WeekDay> = emptyList()

        fun getWeekDays(): List<WeekDay> {
            return weekDays
        }

        fun setWeekDays(weekDays: List<WeekDay>) {
            this.weekDays = weekDays
        }

        /**
         * Re-serializes items with Gson and parses them as clazz, so clazz must describe a JSON
         * array; e.g. Array<Category>::class.java turns a list of maps into Category objects.
         */
        fun <T> getItems(clazz: Class<T>): T {
            return if (items != null) Gson().fromJson<T>(Gson().toJson(items), clazz)
            else Gson().fromJson<T>("[]", clazz)
        }
    }

    inner class Error {
        var code: Int = 0
        var dev_message: String = ""
    }
}
