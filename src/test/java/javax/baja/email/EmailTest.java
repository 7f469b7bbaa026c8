/*
 * A GreenMail server with SMTP, POP3 and IMAP on dynamic ports is started once for all tests with
 * one mailbox user, and every mailbox is emptied before each test. The outgoing helper adds an
 * account to a service and starts it. Sending only queues an email, and a later poll delivers or
 * discards it, with counters and the last discard cause recording the outcome. The incoming helper
 * starts an account under its own service, and received collects each email the account fires, so
 * the messages a poll delivers show up in that list.
 */
package javax.baja.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.tridium.sys.TestHome;

/**
 * The email service sends through its outgoing account over SMTP
 * and reads through incoming accounts over POP3 and IMAP, against
 * GreenMail on free local ports.  The service itself is unlicensed,
 * so the tests start the accounts and call them as its poller would.
 */
public class EmailTest
{
  private static GreenMail mail;

  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
    ServerSetup[] setups = new ServerSetup[ServerSetupTest.SMTP_POP3_IMAP.length];
    // dynamicPort gives each server a free port, so the accounts must read their port from the
    // server instead of assuming a fixed one.
    for (int i = 0; i < setups.length; ++i) setups[i] = ServerSetupTest.SMTP_POP3_IMAP[i].dynamicPort();
    mail = new GreenMail(setups);
    mail.start();
    // The incoming accounts log in with this account name and password.
    mail.setUser("inbox@test.example", "inbox", "secret");
  }

  @AfterAll
  public static void stop()
  {
    mail.stop();
  }

  @BeforeEach
  public void purge() throws Exception
  {
    mail.purgeEmailFromAllMailboxes();
  }

  private static BOutgoingAccount outgoing(BEmailService service)
  {
    BOutgoingAccount out = new BOutgoingAccount();
    out.setHostname("localhost");
    out.setPort(mail.getSmtp().getPort());
    out.setReplyTo(BEmailAddress.make("station@test.example", "Station"));
    // The account is started on its own, since starting the unlicensed service would leave it
    // faulted, as a later test shows.
    service.add("out", out);
    out.start();
    return out;
  }

  private static BIncomingAccount incoming(BStore store, int port, BDeliveryPolicy policy)
  {
    BIncomingAccount in = new BIncomingAccount();
    in.setHostname("localhost");
    in.setPort(port);
    in.setStore(store);
    in.setDeliveryPolicy(policy);
    in.setAccount("inbox");
    in.setPassword(BPassword.make("secret"));
    new BEmailService().add("in", in);
    in.start();
    return in;
  }

  private static List<BEmail> received(BIncomingAccount in)
  {
    List<BEmail> list = new ArrayList<>();
    Subscriber.make(e ->
    {
      // Only fired events are taken, and each one carries one received email.
      if (e.getId() == BComponentEvent.TOPIC_FIRED) list.add((BEmail)e.getValue());
    }).subscribe(in);
    return list;
  }

  @Test
  public void sendQueuesOnTheDefaultAccountWhichDeliversOverSmtp() throws Exception
  {
    // Without any settings, the ports are 25 for outgoing and 110 for incoming.
    assertEquals(25, new BOutgoingAccount().getPort());
    assertEquals(110, new BIncomingAccount().getPort());

    BEmailService service = new BEmailService();
    BOutgoingAccount out = outgoing(service);
    BEmail email = new BEmail(BEmailAddress.make("ann@test.example", "Ann"), "Boiler \u00e9t\u00e9", "Pressure is high.");
    email.setCc(BEmailAddressList.make(BEmailAddress.make("bob@test.example")));
    // The attachment's last byte, 0xff, is negative as a Java byte, so a byte-for-byte match shows
    // the data came back unchanged.
    BBlobPart blob = new BBlobPart("data.bin", BBlob.make(new byte[] { 1, 2, 3, (byte)0xff }));
    blob.setMimeType("application/octet-stream");
    email.getAttachments().add("data", blob);
    email.getHeaders().addHeader("X-Site", "north");

    service.send(email);
    // send only queues the email, and the server has nothing until the account polls.
    assertEquals(1, out.getQueueSize());
    assertEquals(0, mail.getReceivedMessages().length);

    out.poll();
    assertEquals(0, out.getQueueSize());
    assertEquals(1, out.getNumberSent());
    // Two messages are awaited, one for the To recipient and one for the Cc recipient.
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    MimeMessage msg = mail.getReceivedMessages()[0];
    assertEquals("Boiler \u00e9t\u00e9", msg.getSubject());
    // The sender shown is the account's reply-to address together with its name.
    assertEquals("Station <station@test.example>", msg.getFrom()[0].toString());
    assertEquals("Ann <ann@test.example>", msg.getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals("bob@test.example", msg.getRecipients(Message.RecipientType.CC)[0].toString());
    assertEquals("north", msg.getHeader("X-Site")[0]);
    Multipart parts = (Multipart)msg.getContent();
    // The body and the attachment arrive as two parts, and the custom header and the accented
    // subject survive the trip.
    assertEquals(2, parts.getCount());
    assertEquals("Pressure is high.", parts.getBodyPart(0).getContent());
    assertEquals("data.bin", parts.getBodyPart(1).getFileName());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream s = parts.getBodyPart(1).getInputStream()) { s.transferTo(bytes); }
    assertArrayEquals(new byte[] { 1, 2, 3, (byte)0xff }, bytes.toByteArray());
  }

  @Test
  public void sendingFailsWithoutAnAccountOrARecipient() throws Exception
  {
    BEmailService service = new BEmailService();
    // With no outgoing account in the service, send fails, and the reason is found in the cause.
    ActionInvokeException e = assertThrows(ActionInvokeException.class, () -> service.send(new BEmail()));
    assertTrue(e.getCause().getMessage().contains("no default outgoing account"), e.getCause().getMessage());

    BOutgoingAccount out = outgoing(service);
    // An empty address list is accepted by send and only discarded at poll time, where its cause
    // is recorded.
    service.send(new BEmail(BEmailAddressList.DEFAULT, "nobody", "text"));
    out.poll();
    assertEquals(0, out.getNumberSent());
    assertEquals(1, out.getNumberDiscarded());
    assertTrue(out.getLastDiscardCause().contains("at least one email address"), out.getLastDiscardCause());
    assertEquals(0, mail.getReceivedMessages().length);
  }

  @Test
  public void theQueueAndTheDailyLimitDiscard() throws Exception
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    out.setMaxQueueSize(1);
    // With a maximum queue size of one, the second send is discarded at once.
    out.send(new BEmail("ann@test.example", "one", "1"));
    out.send(new BEmail("ann@test.example", "two", "2"));
    assertEquals(1, out.getQueueSize());
    assertEquals(1, out.getNumberDiscarded());
    assertTrue(out.getLastDiscardCause().contains("queue is full"));

    out.setMaxSendablePerDay(1);
    out.poll();
    assertEquals(1, out.getNumberSent());
    // The day's single send is already used, so the third email is discarded at send instead of
    // being queued, making two discards.
    out.send(new BEmail("ann@test.example", "three", "3"));
    assertEquals(0, out.getQueueSize());
    assertEquals(2, out.getNumberDiscarded());
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    assertEquals("one", mail.getReceivedMessages()[0].getSubject());

    // Resetting zeroes both the sent count and the discarded count.
    out.resetNumberSent();
    assertEquals(0, out.getNumberSent());
    assertEquals(0, out.getNumberDiscarded());
  }

  @Test
  public void aPollOverTheDailyLimitDiscardsOnlyTheUnsent() throws Exception
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    out.setMaxSendablePerDay(1);
    for (int i = 0; i < 3; ++i)
      out.send(new BEmail("ann@test.example", "n" + i, "b"));
    // One poll sends up to the daily limit of 1 and discards the other 2 instead of keeping them
    // for a later day.
    out.poll();
    assertEquals(1, out.getNumberSent());
    assertEquals(2, out.getNumberDiscarded());
    assertEquals(0, out.getQueueSize());
  }

  @Test
  public void aQueueTurnedPersistentMovesWithItsDirectory() throws Exception
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    out.setPersistenceDirectory(BOrd.make("file:~emailTurned"));
    out.setPersistent(true);
    out.send(new BEmail("ann@test.example", "moved", "b"));
    // The directory changes while an email is queued; the poll still sends it, so the queued email
    // moved along with the directory.
    out.setPersistenceDirectory(BOrd.make("file:~emailMoved"));
    out.poll();
    assertEquals(1, out.getNumberSent());
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    assertEquals("moved", mail.getReceivedMessages()[0].getSubject());
  }

  @Test
  public void anAccountKeepsItsDownFlagAndStartsOutsideAService() throws Exception
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    // The down bit set by hand stays when the account is then disabled.
    out.setStatus(BStatus.make(out.getStatus(), BStatus.DOWN, true));
    out.setEnabled(false);
    assertTrue(out.getStatus().isDisabled() && out.getStatus().isDown());

    BComponent folder = new BComponent();
    BOutgoingAccount loose = new BOutgoingAccount();
    folder.add("out", loose);
    // An account under a plain component, not a service, can still start and reset its counts
    // without throwing.
    loose.start();
    loose.doResetNumberSent();
  }

  @Test
  public void aPersistentQueueKeepsEachEmailAsAFileUntilSent() throws Exception
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    out.setPersistenceDirectory(BOrd.make("file:~emailQueue"));
    // The header and the text attachment go through the file kept on disk and still reach the
    // server.
    out.setPersistent(true);
    BEmail email = new BEmail("ann@test.example", "kept", "on disk");
    email.getHeaders().addHeader("X-Site", "south");
    email.getAttachments().add("note", new BTextPart("note.txt", "attached"));
    out.send(email);
    assertEquals(1, out.getQueueSize());

    out.poll();
    assertEquals(0, out.getQueueSize());
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    MimeMessage msg = mail.getReceivedMessages()[0];
    assertEquals("south", msg.getHeader("X-Site")[0]);
    assertEquals("note.txt", ((Multipart)msg.getContent()).getBodyPart(1).getFileName());
  }

  @Test
  public void anUnlicensedServiceFaultsAndItsAccountsDoNotSend() throws Exception
  {
    BEmailService service = new BEmailService();
    BOutgoingAccount out = new BOutgoingAccount();
    service.add("out", out);
    service.start();
    // Starting the unlicensed service faults it fatally and faults its account. beginPolling then
    // throws, and send discards the email with a queue-disabled cause.
    assertTrue(service.isFatalFault());
    assertTrue(out.getStatus().isFault());
    assertThrows(IllegalStateException.class, out::beginPolling);
    service.send(new BEmail("ann@test.example", "s", "b"));
    assertEquals(0, out.getQueueSize());
    assertTrue(out.getLastDiscardCause().contains("queue disabled"));
  }

  @Test
  public void sslAndStartTlsSwitchEachOtherOff()
  {
    BOutgoingAccount out = outgoing(new BEmailService());
    out.setUseSsl(true);
    // Turning on either SSL or STARTTLS turns the other off, so whichever was set last wins.
    out.setUseStartTls(true);
    assertTrue(out.getUseStartTls() && !out.getUseSsl());
    out.setUseSsl(true);
    assertTrue(out.getUseSsl() && !out.getUseStartTls());
  }

  @Test
  public void pop3PollFiresEachNewMessageAndDeletesIt() throws Exception
  {
    GreenMailUtil.sendTextEmail("inbox@test.example", "ann@test.example", "first", "one", mail.getSmtp().getServerSetup());
    GreenMailUtil.sendAttachmentEmail("inbox@test.example", "bob@test.example", "second", "two", new byte[] { 9, 8, 7 },
      "application/octet-stream", "data.bin", "data", mail.getSmtp().getServerSetup());
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    // The delete policy removes each message from the server once it has been fired, leaving the
    // mailbox empty.
    BIncomingAccount in = incoming(BStore.pop3, mail.getPop3().getPort(), BDeliveryPolicy.delete);
    List<BEmail> got = received(in);

    in.poll();
    assertEquals(2, got.size());
    assertEquals("first", got.get(0).getSubject());
    assertEquals("ann@test.example", got.get(0).getFrom().getAddress());
    assertEquals("one", ((BTextPart)got.get(0).getBody()).getText().trim());
    assertEquals("inbox@test.example", got.get(1).getTo().getAddresses()[0].getAddress());
    BBlobPart data = (BBlobPart)got.get(1).getAttachments().getParts()[0];
    assertEquals("data.bin", data.getFileName());
    // The attachment keeps its file name and its bytes.
    assertArrayEquals(new byte[] { 9, 8, 7 }, data.getBlob().copyBytes());
    assertEquals(0, mail.getReceivedMessages().length);
  }

  @Test
  public void imapPollMarksAsReadOrUnreadAsTheAccountSays() throws Exception
  {
    GreenMailUtil.sendTextEmail("inbox@test.example", "ann@test.example", "only", "text", mail.getSmtp().getServerSetup());
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    BIncomingAccount in = incoming(BStore.imap, mail.getImap().getPort(), BDeliveryPolicy.markAsRead);
    List<BEmail> got = received(in);

    in.poll();
    // The second poll fires nothing, because the first one marked the message as read.
    in.poll();
    assertEquals(1, got.size());
    assertEquals("only", got.get(0).getSubject());
    assertTrue(mail.getReceivedMessages()[0].isSet(Flags.Flag.SEEN));

    in.setDeliveryPolicy(BDeliveryPolicy.markAsUnread);
    // markAsUnread leaves the message unread, so each of these two polls fires it again, giving 1
    // + 2 = 3 emails while the server still holds the one message.
    in.poll();
    in.poll();
    assertEquals(3, got.size());
    assertEquals(1, mail.getReceivedMessages().length);
  }
}
