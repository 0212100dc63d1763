// Example for the push-message library (com.gexin.rp.sdk): sends one link notification to one client
// in a batch to the backend stand-in's batch endpoint and prints the answer. Run from the project root
// (see README); with a port argument it uses a stand-in already running there, else it starts one.
import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;
import com.gexin.rp.sdk.http.BatchImpl;
import com.gexin.rp.sdk.template.LinkTemplate;

import stubs.backend.BackendStub;

public class PushExample {

	public static void main(String[] args) throws Exception {
		BackendStub stub = args.length > 0 ? null : new BackendStub(0);
		if (stub != null)
			stub.start();
		int port = stub != null ? stub.port() : Integer.parseInt(args[0]);

		LinkTemplate template = new LinkTemplate();
		template.setAppId("app1");
		template.setAppkey(BackendStub.APP_KEY);
		template.setTitle("Canteen news");
		template.setText("Today's special, tap to see");
		template.setUrl("http://example.com/");
		SingleMessage message = new SingleMessage();
		message.setData(template);
		Target target = new Target();
		target.setAppId("app1");
		target.setClientId("client1");

		// The IIGtPush would sign in again on a sign_error answer; the stand-in needs none.
		BatchImpl batch = new BatchImpl(BackendStub.APP_KEY, () -> true);
		batch.setApiUrl("http://127.0.0.1:" + port + "/apiex.htm");
		batch.add(message, target);
		System.out.println(batch.submit().getResponse());
		if (stub != null)
			stub.stop();
	}
}
