/*
 * Each createService call builds a fresh OkHttp client, Gson and Retrofit instance, so services
 * created by separate calls share no state. The configuration supplies the credentials and the
 * base URL, and the returned object implements serviceClass.
 */
package pt.paypay.paymentsdk.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.sql.Time;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.joda.time.DateTime;

import pt.paypay.paymentsdk.ItemTypeAdapterFactory;
import pt.paypay.paymentsdk.constants.SDKConstants;
import pt.paypay.paymentsdk.network.Configuration;
import pt.paypay.paymentsdk.network.PaypayNetworkUtils;
import pt.paypay.paymentsdk.serializers.DateDeserializer;
import pt.paypay.paymentsdk.serializers.DateTimeSerializer;
import pt.paypay.paymentsdk.serializers.EscapedStringSerializer;
import pt.paypay.paymentsdk.serializers.TimeDeserializer;
import pt.paypay.paymentsdk.utils.EscapedString;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on the configured endpoint: Basic auth with the configuration's
 * username and private key, Observable calls and the SDK's Gson, which unwraps the API envelope.
 */
public final class ServiceGenerator {

    /**
     * The constructor is private, so the class is used only through the static createService.
     */
    private ServiceGenerator() {
        // Static access only
    }

    public static <S> S createService(Class<S> serviceClass, Configuration configuration) {
        // Computed once per createService call and captured by the interceptor, so a later change
        // to the configuration does not reach services that were already created.
        final String credentials = PaypayNetworkUtils.getCredentialsBasicAuth(configuration.getUsername(),
                configuration.getPrivateKey());

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // OkHttp's header() replaces any Authorization or Accept value the request
                        // already had, so every call goes out with exactly these two values.
                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", credentials)
                                .header("Accept", "application/json")
                                .build());
                    }
                })
                .build();

        // Dates and times in responses are read with SDKConstants' formats and default time zone,
        // Joda DateTime values use the datetime format, and EscapedString has its own serializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .registerTypeAdapter(Date.class,
                        new DateDeserializer(SDKConstants.DATETIME_FORMAT, SDKConstants.DEFAULT_TIMEZONE))
                .registerTypeAdapter(Time.class,
                        new TimeDeserializer(SDKConstants.TIME_FORMAT, SDKConstants.DEFAULT_TIMEZONE))
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer(SDKConstants.DATETIME_FORMAT))
                .registerTypeAdapter(EscapedString.class, new EscapedStringSerializer())
                .setDateFormat(SDKConstants.DATETIME_FORMAT)
                .create();

        // Retrofit rejects a base URL whose path does not end in a slash, so the configured
        // endpoint must keep it. The RxJava 2 adapter lets service methods return RxJava 2 types
        // such as Observable.
        return new Retrofit.Builder()
                .baseUrl(configuration.getEndPoint())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(serviceClass);
    }
}
