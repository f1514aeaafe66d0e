/*
 * README's example (not part of the app): calls the app's UEOrderPayService through Retrofit with
 * the scalars converter and prints the reply. Args: base url, userid, money, paytype.
 */
package backendstub;

import com.google.gson.JsonObject;
import com.telletro.showvideo.http.service.UEOrderPayService;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OrderPayExample {
	public static void main(String[] args) throws Exception {
		JsonObject order = new JsonObject();
		order.addProperty("userid", args[1]);
		order.addProperty("money", args[2]);
		order.addProperty("paytype", args[3]);
		UEOrderPayService service = new Retrofit.Builder().baseUrl(args[0])
				.addConverterFactory(ScalarsConverterFactory.create()).build().create(UEOrderPayService.class);
		System.out.println(service.requestBody(RequestBody.create(MediaType.parse("application/json"), order.toString()))
				.execute().body());
	}
}
