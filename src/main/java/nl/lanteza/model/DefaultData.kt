/*
 * Wraps a loosely typed JSON value (data) with a type tag and reads it back on demand as text,
 * boolean, number, string list, nested entries, link, language list or weather. Each getter goes
 * through getData, which serializes data to JSON with Gson and parses it as the requested class.
 * Nothing is cached, so every read reflects the current data. On a mismatch getData returns a
 * plain object instead of throwing. The cast at the call site then fails, and the getters' catch
 * blocks turn that failure into a default such as "", false, 0 or an empty list.
 */
package nl.lanteza.model

import com.google.gson.Gson
import nl.lanteza.helper.LanguageHelper
import nl.lanteza.helper.SharedInstance
import nl.lanteza.helper.SharedPreferenceHelper

class DefaultData {
    /**
     * Reading this property recomputes it from data through getString(). The JvmName annotations
     * keep its accessors from clashing on the JVM with the explicit getString/setString methods,
     * and boolean, int, stringarray and content follow the same pattern.
     */
    @get:JvmName("stringOf") @set:JvmName("stringSet") var string: String = ""
        get() = getString()
    private var charSequence: CharSequence = ""
    @get:JvmName("booleanOf") @set:JvmName("booleanSet") var boolean: Boolean = false
        get() = getBoolean()
    @get:JvmName("intOf") @set:JvmName("intSet") var int: Int = 0
        get() = getInt()
    private var float: Float = 0f
    @get:JvmName("stringarrayOf") @set:JvmName("stringarraySet") var stringarray: List<String> = emptyList()
        get() = getStringarray()
    @get:JvmName("contentOf") @set:JvmName("contentSet") var content: List<DefaultData> = emptyList()
        get() = getContent()
    private var externalLink: ExternalLink = ExternalLink()
    private var languageList: List<MultiLanguage> = emptyList()
    private var langString = ""
    private var weather: Wheater = Wheater()
    var display_name: DefaultData? = null
        private set
    var type: String? = null
    private var dataOptions: Any? = null
    /**
     * Raw value as Gson parsed it (a String, Boolean, Double, map or list) or as passed to the
     * constructor; every typed getter reads it through getData.
     */
    private var data: Any? = null

    constructor() : super()

    /**
     * Stores the value as given; conversion to a typed view happens on each read.
     */
    constructor(data: Any, type: String) {
        this.type = type
        this.data = data
    }

    /**
     * Round-trips data through Gson: a map with nl and de keys becomes a MultiLanguage, and the
     * string "abc" stays "abc". Null data serializes to "null" and yields null, which the getters
     * treat as absent. On a parse failure the fallback object passes the callers' null checks, and
     * the unchecked cast fails only where the caller uses the result as T.
     */
    fun <T> getData(classOf: Class<T>): T {
        return try {
            Gson().fromJson<T>(Gson().toJson(data), classOf)
        } catch (e: Exception) {
            // Data can't be converted to the requested type: hand back a plain object
            Any() as T
        }
    }

    /**
     * Uses the string value as an index into dataOptions: with data "2" it returns the third
     * element. dataOptions must be a non-null list and the string an in-range integer, otherwise
     * this throws.
     */
    fun getStringFromDataOptions(): Any? {
        val list = dataOptions!! as List<*>
        return list[Integer.valueOf(getString())]
    }

    fun setString(string: String) {
        this.string = string
    }

    /**
     * MultiLanguage is tried first and its nl entry returned. With plain string data that parse
     * fails, the .nl access hits the cast failure, and the catch retries the value as a String, so
     * "abc" yields "abc". Null data yields "".
     */
    fun getString(): String {
        var temp = ""
        try {
            if (getData(MultiLanguage::class.java) != null) {
                temp = getData(MultiLanguage::class.java).nl
            } else if (getData(String::class.java) != null) {
                temp = getData(String::class.java)
            }
        } catch (e: Exception) {
            //not a multilanguage. Try as a string
            if (getData(String::class.java) != null) {
                temp = getData(String::class.java)
            }
        }

        return temp
    }

    fun setCharSequence(charSequence: CharSequence) {
        this.charSequence = charSequence
    }

    /**
     * Same order as getString, with CharSequence as the fallback type.
     */
    fun getCharSequence(): CharSequence {
        var temp: CharSequence = ""
        try {
            if (getData(MultiLanguage::class.java) != null) {
                temp = getData(MultiLanguage::class.java).nl
            } else if (getData(CharSequence::class.java) != null) {
                temp = getData(CharSequence::class.java)
            }
        } catch (e: Exception) {
            //not a multilanguage. Try as a char sequence
            if (getData(CharSequence::class.java) != null) {
                temp = getData(CharSequence::class.java)
            }
        }

        return temp
    }

    fun setBoolean(boolean: Boolean) {
        this.boolean = boolean
    }

    /**
     * Any non-boolean value leaves the false default, because the cast of getData's fallback
     * object fails and is caught.
     */
    fun getBoolean(): Boolean {
        var temp = false
        try {
            if (getData(Boolean::class.java) != null) {
                temp = getData(Boolean::class.java)
            }
        } catch (e: Exception) {
            //not a boolean. Ignore
        }
        return temp
    }

    fun setInt(int: Int) {
        this.int = int
    }

    /**
     * JSON numbers arrive as doubles: Gson reads 3.0 as 3, while 3.5 fails to parse and yields 0.
     */
    fun getInt(): Int {
        var temp = 0
        try {
            if (getData(Int::class.java) != null) {
                temp = getData(Int::class.java)
            }
        } catch (e: Exception) {
            //not a int. Ignore
        }
        return temp
    }

    fun setFloat(float: Float) {
        this.float = float
    }

    fun getFloat(): Float {
        var temp = 0f
        try {
            if (getData(Float::class.java) != null) {
                temp = getData(Float::class.java)
            }
        } catch (e: Exception) {
            //not a float string. Ignore
        }
        return temp
    }

    fun setStringarray(stringarray: List<String>) {
        this.stringarray = stringarray
    }

    /**
     * Expects a JSON array of strings, e.g. ["a","b"] gives a two-element list; null data, a map
     * or a single string gives an empty list.
     */
    fun getStringarray(): List<String> {
        return try {
            if (getData(Array<String>::class.java) != null) {
                return getData(Array<String>::class.java).asList()
            }
            return emptyList()
        } catch (e: Exception) {
            //not a stringArray. Ignore
            emptyList()
        }
    }

    fun setContent(content: List<DefaultData>) {
        this.content = content
    }

    /**
     * Gson parses each array element into a nested DefaultData and fills its private fields by
     * name, so an element like {"type": "text", "data": "abc"} gets its own type and data.
     */
    fun getContent(): List<DefaultData> {
        return try {
            if (getData(Array<DefaultData>::class.java) != null) {
                getData(Array<DefaultData>::class.java).asList()
            } else emptyList()

        } catch (e: Exception) {
            //not a content. Ignore
            emptyList()
        }
    }

    fun setExternalLink(externalLink: ExternalLink) {
        this.externalLink = externalLink
    }

    /**
     * An object whose keys match link and alias fills those fields; null data or a non-object
     * gives an empty ExternalLink.
     */
    fun getExternalLink(): ExternalLink {
        return try {
            if (getData(ExternalLink::class.java) != null) {
                getData(ExternalLink::class.java)
            } else ExternalLink()
        } catch (e: Exception) {
            //not an external_link. Ignore
            ExternalLink()
        }
    }

    fun setLanguageList(languageList: List<MultiLanguage>) {
        this.languageList = languageList
    }

    /**
     * Reads a JSON array of language objects; null data or a non-array gives an empty list.
     */
    fun getLanguageList(): List<MultiLanguage> {
        return try {
            if (getData(Array<MultiLanguage>::class.java) != null)
                getData(Array<MultiLanguage>::class.java).asList()
            else emptyList()
        } catch (e: Exception) {
            //not a multiLanguage. Ignore
            emptyList()
        }
    }

    fun setLangString(langString: String) {
        this.langString = langString
    }

    /**
     * Returns the nl entry when the saved language equals LanguageHelper.LANG_NL and the de entry
     * for any other setting. Null or non-object data gives "".
     */
    fun getLangString(): String {
        return try {
            if (getData(MultiLanguage::class.java) != null) {
                if (SharedPreferenceHelper.getLanguage(SharedInstance.getInstance().getContext()) == LanguageHelper.LANG_NL) getData(
                    MultiLanguage::class.java
                ).nl
                else getData(MultiLanguage::class.java).de
            } else ""
        } catch (e: Exception) {
            //not a multiLanguage. Ignore
            ""
        }
    }

    fun setWeather(weather: Wheater) {
        this.weather = weather
    }

    fun getWeather(): Wheater {
        return try {
            if (getData(ExternalLink::class.java) != null)
                getData(Wheater::class.java)
            else Wheater()
        } catch (e: Exception) {
            //not a weather. Ignore
            Wheater()
        }
    }
}

