/*
 * Calls the dictionary's services as another app of the family would. Requests go out as intents
 * that the package manager resolves to a service, which is built and started. Answers come back as
 * broadcasts, found by their position in the application's broadcast list. The same order applies
 * to the manager's GET_MANAGER, GET_SERVICES and info exchange. The bound interfaces are wrapped
 * in a proxy that hides the local interface, so each call goes through the binder as it would
 * across processes. setUp installs the bases before each test.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.paragon.Iservice.IEvrivoService;
import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps of the family use the dictionary through its services, as a calling app does. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String APP = "com.evrivo.enciclopedia_catalana.catalan_english";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.installBases();
    }

    // The host's part: starts the service of this app that the intent resolves to.
    private void start(Intent intent) throws Exception {
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    // The broadcast the app has sent as the index-th one, once sent.
    private Intent sent(int index) throws Exception {
        AppDriver.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > index);
        return shadowOf(app).getBroadcastIntents().get(index);
    }

    // Sends the request and waits for the app's answer, the next broadcast.
    private Intent ask(Intent request) throws Exception {
        int count = shadowOf(app).getBroadcastIntents().size();
        start(request);
        return sent(count);
    }

    private Intent article(String word, String type) throws Exception {
        return ask(new Intent(APP + ".GET_ARTICLE").putExtra("word", word).putExtra("contentType", type));
    }

    @Test
    public void getArticleAnswersTheArticleAsTextOrHtml() throws Exception {
        Intent text = article("casa", "text/plain");
        assertEquals("com.paragon.evrivo.action.RECEIVE_ARTICLE", text.getAction());
        String plain = text.getStringArrayListExtra("data").get(0);
        assertTrue(plain, plain.startsWith("casa\n") && plain.contains("house") && plain.contains("at home"));
        String html = article("casa", "text/html").getStringArrayListExtra("data").get(0);
        assertTrue(html, html.startsWith("<html>") && html.contains(">house</a>"));
    }

    @Test
    public void anUnknownWordAnswersError4WithSimilarWords() throws Exception {
        // A misspelt word gets error 4, with the close headwords given in the data list.
        Intent answer = article("cassa", "text/plain");
        assertEquals("4", answer.getStringExtra("error"));
        assertEquals(Arrays.asList("casa"), answer.getStringArrayListExtra("data"));
        // a blank word, found in neither dictionary: error 2
        assertEquals("2", article(" ", "text/plain").getStringExtra("error"));
    }

    @Test
    public void findArticlesAndGetArticleNameAnswerTheIndicesAndTheHeadword() throws Exception {
        List<Integer> indices = ask(new Intent(APP + ".FIND_ARTICLES").putExtra("word", "casa"))
                .getIntegerArrayListExtra("data");
        // casa has exactly one matching article, whose index then gives back the headword.
        assertEquals(1, indices.size());
        Intent name = ask(new Intent(APP + ".GET_ARTICLE_NAME").putExtra("articleId", indices.get(0)));
        assertEquals("com.paragon.evrivo.action.RECEIVE_ARTICLE_NAME", name.getAction());
        assertEquals("casa", name.getStringExtra("data"));
        // the first headword has index 0
        assertEquals(Arrays.asList(0), ask(new Intent(APP + ".FIND_ARTICLES").putExtra("word", "aigua"))
                .getIntegerArrayListExtra("data"));
    }

    @Test
    public void requestsNameTheirDictionaryOrAnswerError1() throws Exception {
        // The "dir" extra picks the English-Catalan dictionary, where home is translated as casa.
        String house = ask(new Intent(APP + ".GET_ARTICLE").putExtra("word", "home").putExtra("dir", "English-Catalan")
                .putExtra("contentType", "text/plain")).getStringArrayListExtra("data").get(0);
        assertTrue(house, house.contains("casa"));
        // An unsupported content type and an index past the last article both give error 1.
        assertEquals("1", article("casa", "text/rtf").getStringExtra("error"));
        assertEquals("1", ask(new Intent(APP + ".GET_ARTICLE_NAME").putExtra("articleId", 1000))
                .getStringExtra("error"));
    }

    @Test
    public void theManagerAnswersWithTheInfoOfTheDictionariesFound() throws Exception {
        // The sent request itself is recorded as broadcast 0, so the manager's answer is read at
        // index 1.
        app.sendOrderedBroadcast(new Intent("com.paragon.evrivo.action.GET_MANAGER"), null);
        String manager = sent(1).getStringExtra("manager");
        assertEquals(APP, manager);
        start(new Intent(manager + ".GET_SERVICES"));
        // it asks each dictionary that it finds, here this one alone, for all its info
        start(shadowOf(app).getNextStartedService());
        assertEquals("com.paragon.evrivo.action.RECEIVE_ALL_INFO", sent(2).getAction());
        Intent services = sent(3);
        assertEquals("com.paragon.evrivo.action.RECEIVE_SERVICES", services.getAction());
        // Two service names, one per direction; the bundles are keyed by the package name with
        // suffixes .1 and .2.
        assertEquals(2, services.getStringArrayExtra("names").length);
        assertEquals("Catalan-English Dictionary", services.getBundleExtra(APP + ".1").getString("dictName"));
        assertEquals("English-Catalan", services.getBundleExtra(APP + ".2").getString("dir"));
    }

    // A client in another process: asInterface gives it the Proxy, which sends each call through transact.
    private static IBinder remote(IBinder binder) {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> method.getName().equals("queryLocalInterface") ? null
                        : method.invoke(binder, args));
    }

    // The service, bound with both actions by a client whose callback adds the results that it is told of.
    private static IEvrivoService bind(List<String> results) throws Exception {
        RemoteEvriVoService service = Robolectric.buildService(RemoteEvriVoService.class).create().get();
        IRemoteService registry = IRemoteService.Stub.asInterface(
                remote(service.onBind(new Intent(IRemoteService.class.getName()))));
        registry.registerCallback(new IRemoteServiceCallback.Stub() {
            @Override
            public void onResult(String s, boolean b) {
                results.add(s);
            }
        });
        return IEvrivoService.Stub.asInterface(remote(service.onBind(new Intent(IEvrivoService.class.getName()))));
    }

    @Test
    public void aBoundClientIsToldWhenATranslationIsReadyAndReadsIt() throws Exception {
        List<String> results = new CopyOnWriteArrayList<String>();
        // without its bases the service has no dictionary, and a request still gets its answer
        for (File base : new File(StartThread.getStoragePath(app, 1)).listFiles()) {
            base.delete();
        }
        RemoteEvriVoService.dictionaries = null; // a new process
        IEvrivoService evrivo = bind(results);
        // -1 is the id reported when no dictionary is loaded, yet a translate call still produces
        // a callback.
        assertEquals(-1, evrivo.getCurrentDictId());
        evrivo.translate(Uri.parse("dict:/1?id=7"));
        AppDriver.waitFor(() -> !results.isEmpty());

        AppDriver.installBases();
        results.clear();
        // Binding again after the bases are installed reloads the dictionaries, so a real
        // dictionary id is current.
        evrivo = bind(results);
        int dictId = evrivo.getCurrentDictId();
        Dictionary dictionary = RemoteEvriVoService.dictionaries.getDictionary(dictId);
        // The item URI built from looking up casa is the same kind of URI that translate and
        // getTranslation take.
        Uri uri = Start.buildItemUri(dictionary.lookupItem("casa", -1, false));
        evrivo.translate(uri);
        AppDriver.waitFor(() -> !results.isEmpty());
        // false asks for plain text, true for HTML.
        String plain = evrivo.getTranslation(uri, false);
        assertTrue(plain, plain.startsWith("casa\n") && plain.contains("house"));
        assertTrue(evrivo.getTranslation(uri, true).startsWith("<html>"));
        assertEquals(dictionary.toPairDictionary().getDictId(), evrivo.getPairDictId());
        assertFalse(evrivo.isRegistered());

        int soundId = evrivo.getSoundId(Start.buildSoundUri(dictId, -1, "casa"));
        // caixa has no sound in this dictionary, so its sound id is -1.
        assertEquals(-1, evrivo.getSoundId(Start.buildSoundUri(dictId, -1, "caixa")));
        File wave = new File(app.getCacheDir(), "casa.wav");
        assertTrue(evrivo.saveSound(wave.getPath(), soundId, dictId));
        // A WAV file with a 44-byte header and no samples would be exactly 44 bytes, so a longer
        // file holds audio data.
        assertTrue(wave.length() > 44);
    }
}
