/*
 * Holds the context and lazily builds the parts of the cache pipeline: a Gson serializer, a value
 * formatter and an encryptor. Each part is created on the first request for it, and the serializer
 * and formatter are reused after that.
 */
package net.syladex.yolocall.base.cache;

import android.content.Context;

import com.google.gson.GsonBuilder;

import net.syladex.yolocall.base.cache.encrypt.DefaultEncryptor;
import net.syladex.yolocall.base.cache.encrypt.Encryptor;
import net.syladex.yolocall.base.cache.serialize.GsonSerializer;
import net.syladex.yolocall.base.cache.serialize.Serializer;
import net.syladex.yolocall.base.cache.format.DefaultValueFormatter;
import net.syladex.yolocall.base.cache.format.ValueFormatter;

public class CacheConfig {

    private Context context;
    private ValueFormatter formatter;
    private Serializer serializer;
    private Encryptor encryptor;

    public CacheConfig(Context context){
        this.context = context;
    }

    public Context getContext(){
        return context;
    }

    public Encryptor getEncryptor(){
        // The first call creates a DefaultEncryptor and returns null if it reports itself
        // unavailable, so DefaultCacheStore, which asks once, treats encryption as unsupported.
        if(encryptor == null){
            encryptor = new DefaultEncryptor(context);
            if(encryptor.isAvailable()){
                return encryptor;
            }else{
                return null;
            }
        }
        return encryptor;
    }

    public Serializer getSerializer(){
        if(serializer == null){
            // serializeNulls makes Gson write null fields as JSON null instead of leaving them
            // out.
            serializer = new GsonSerializer(new GsonBuilder().serializeNulls().create());
        }
        return serializer;
    }

    public ValueFormatter getFormatter(){
        if(formatter == null){
            formatter = new DefaultValueFormatter();
        }
        return formatter;
    }
}
