/*
 * Robolectric tests of the push library's geozone loading, reached through the aliases Geozone,
 * GeozoneCache, LocationProvider and GeozoneLoader. Each test records what reaches the result
 * callback and the completion callback in results and completions. It then checks those records
 * against each other and against what the cache holds afterwards.
 */
package nl.lanteza

import android.location.Location
import androidx.core.util.Pair
import com.pushwoosh.exception.PushwooshException
import com.pushwoosh.function.Callback
import com.pushwoosh.function.Result
import com.pushwoosh.internal.network.NetworkException
import com.pushwoosh.location.network.c.b
import com.pushwoosh.location.network.c.c
import com.pushwoosh.location.network.c.d
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.pushwoosh.location.d.a as Geozone
import com.pushwoosh.location.h.c as GeozoneCache
import com.pushwoosh.location.i.c as LocationProvider
import com.pushwoosh.location.network.d.a as GeozoneLoader

@RunWith(RobolectricTestRunner::class)
class GeozoneTest {
    private val location = Location("test")
    /**
     * Each result pairs a location with a list of geozones.
     */
    private val results = mutableListOf<Result<Pair<Location, List<Geozone>>, PushwooshException>>()
    private val completions = mutableListOf<Result<c<Result<Pair<Location, List<Geozone>>, PushwooshException>>, PushwooshException>>()
    private val callback = Callback<Pair<Location, List<Geozone>>, PushwooshException> { results.add(it) }
    private val onComplete = Callback<c<Result<Pair<Location, List<Geozone>>, PushwooshException>>, PushwooshException> { completions.add(it) }

    @Test
    fun cachedGeozonesAreUsedUnlessAReloadIsForced() {
        val cache = GeozoneCache()
        val cached = listOf(Geozone("Receptie"))
        cache.a(cached)
        // The latch lets the test wait up to five seconds for the completion callback instead of
        // assuming it has run when the call returns.
        val done = CountDownLatch(1)
        GeozoneLoader(cache, LocationProvider(location)).a(false, callback) { completions.add(it); done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertSame(location, results.single().data.first)
        assertEquals(cached, results.single().data.second)
        // When the cached zones are used, the completion is expected to carry a b.
        assertTrue(completions.single().data is b<*>)
    }

    @Test
    fun aForcedReloadLoadsAndStoresTheGeozones() {
        val cache = GeozoneCache()
        cache.a(listOf(Geozone("Receptie")))
        GeozoneLoader(cache, null).a(true, callback, onComplete)
        // A forced reload with no location provider is expected to give an empty list. The cache
        // is expected to hold that empty list afterwards, replacing the zone put there.
        assertEquals(emptyList<Geozone>(), results.single().data.second)
        assertEquals(emptyList<Geozone>(), cache.a())
        // After a forced reload the completion is expected to carry a d.
        assertTrue(completions.single().data is d)
    }

    @Test
    fun withoutACacheTheGeozonesAreLoaded() {
        val cache = GeozoneCache()
        // With an empty cache and no forced reload, exactly one result and one completion are
        // expected, and the cache stays empty.
        GeozoneLoader(cache, null).a(false, callback, onComplete)
        assertEquals(1, results.size)
        assertEquals(emptyList<Geozone>(), cache.a())
        assertEquals(1, completions.size)
    }

    @Test
    fun sendRunsItsRequestAndReturnsIt() {
        val sent = mutableListOf<Result<Void, NetworkException>>()
        val request = GeozoneLoader(GeozoneCache(), null).a(Callback<Void, NetworkException> { sent.add(it) })
        assertTrue(request is com.pushwoosh.location.network.c.a)
        assertEquals(1, sent.size)
        // A null callback is expected to return the same kind of request too.
        assertTrue(GeozoneLoader(GeozoneCache(), null).a(null as Callback<Void, NetworkException>?) is com.pushwoosh.location.network.c.a)
    }
}
