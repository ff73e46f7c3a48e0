// Starts the server stand-in (StubServer) on stub.port with stub.data before the tests that
// `mvn test` runs and stops it after them; surefire names this class as its JUnit listener.
package stubs;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    private StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new StubServer(Integer.getInteger("stub.port"), new File(System.getProperty("stub.data")));
        Thread thread = new Thread(server::run, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        server.close();
    }
}
