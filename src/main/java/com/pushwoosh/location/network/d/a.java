package com.pushwoosh.location.network.d;

import android.location.Location;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.location.h.c;
import com.pushwoosh.location.network.c.b;
import com.pushwoosh.location.network.c.d;

import java.util.List;

public class a {
	
    private final c locationCache;
    private final com.pushwoosh.location.i.c locationProvider;
    
    public a(c locationCache, com.pushwoosh.location.i.c locationProvider) {
        this.locationCache = locationCache;
        this.locationProvider = locationProvider;
    }
    
    /**
     * Uses the list from locationCache unless it is null or a reload is forced. Otherwise it runs a d
     * request synchronously and stores the data's second element only when the request succeeded
     * with data. callback receives the result even on failure. onComplete is called exactly once
     * on every path.
     */
    private void loadGeozones(Location location, boolean forceReload,
                                  Callback<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException> callback,
                                  Callback<com.pushwoosh.location.network.c.c<Result<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException>>, 
                                          PushwooshException> onComplete) {
        Result cResult;
        List<com.pushwoosh.location.d.a> cachedGeozones = locationCache.a();
        
        // Cached geozones are used unless a reload is forced
        if (cachedGeozones != null && !forceReload) {
            callback.process(Result.fromData(new Pair<>(location, cachedGeozones)));
            cResult = Result.fromData(new b<>());
        } else {
            d requestGeoZones = new d(location);
            Result<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException> result = requestGeoZones.b();
            
            if (result.isSuccess() && result.getData() != null) {
                locationCache.a(result.getData().second);
            }
            
            callback.process(result);
            cResult = Result.fromData(requestGeoZones);
        }
        onComplete.process(cResult);
    }
    
    private void loadGeozones(boolean forceReload, Callback callback, Callback onComplete, Location location) {
        loadGeozones(location, forceReload, callback, onComplete);
    }
    
    /**
     * Runs the request on the calling thread. A null onComplete is skipped, and the request object
     * is returned either way.
     */
    public com.pushwoosh.location.network.c.c<Result<Void, NetworkException>> a(Callback<Void, NetworkException> onComplete) {
        com.pushwoosh.location.network.c.a sendRequest = new com.pushwoosh.location.network.c.a();
        
        Result<Void, NetworkException> result = sendRequest.b();
        
        if (onComplete != null) {
            onComplete.process(result);
        }
        return sendRequest;
    }
    
    public void a(final boolean forceReload,
                             final Callback<Pair<Location, List<com.pushwoosh.location.d.a>>, PushwooshException> callback,
                             final Callback<com.pushwoosh.location.network.c.c<Result<Pair<Location, List<com.pushwoosh.location.d.a>>,
                                     PushwooshException>>, PushwooshException> onComplete) {
        // With no locationProvider, the work runs on the calling thread with a null location. Otherwise it
        // receives the thread pool executor and passes a location to the lambda.
        if (locationProvider == null) {
            loadGeozones(null, forceReload, callback, onComplete);
        } else {
            locationProvider.a(AsyncTask.THREAD_POOL_EXECUTOR, location -> loadGeozones(forceReload, callback, onComplete, location));
        }
    }
}
