/*
 * Boots a station home, starts a GreenMail server with SMTP and POP3 on free ports, and builds one
 * component tree. In that tree the hvac alarm class feeds an email recipient, and an incoming
 * account feeds the alarm acknowledger. The first test routes an alarm, has the outgoing account
 * send it, then sends a reply carrying the alarm's Message-ID and polls the incoming account until
 * the alarm is acknowledged. The second test hands the acknowledger replies that must fail, and
 * the third checks alarm data substitution on its own. The first two tests share the static tree
 * built once in boot.
 */
package com.tridium.email.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BIncomingAccount;
import javax.baja.email.BOutgoingAccount;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.user.TestUsers;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.tridium.alarm.user.BIUserAlarmRecipient;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;

/**
 * Alarms of a class linked to an email recipient go out as email;
 * a reply read by an incoming account linked to the acknowledger
 * acknowledges the alarm.  The email service is mounted but, being
 * unlicensed, not run: its accounts are started and polled directly.
 */
public class EmailAlarmTest
{
  /**
   * Mail server for both directions: the outgoing account sends to its SMTP port and the incoming
   * account reads the station mailbox over its POP3 port. The test's own reply goes through the
   * same SMTP port.
   */
  private static GreenMail mail;
  private static TestUsers users;
  private static BComponent root;
  private static BAlarmService alarms;
  private static BOutgoingAccount out;
  private static BIncomingAccount in;
  /**
   * Receives the incoming account's messages through a link; the tests poll its counters and last
   * failure cause.
   */
  private static BEmailAlarmAcknowledger ack;

  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.bootWithStationHome();
    // dynamicPort picks free ports, so the accounts below read the actual ports back from
    // GreenMail.
    ServerSetup[] setups = { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() };
    mail = new GreenMail(setups);
    mail.start();
    // The station mailbox matches the incoming account's login and the outgoing replyTo address;
    // ann's mailbox receives the alarm emails.
    mail.setUser("station@test.example", "station", "secret");
    mail.setUser("ann@test.example", "ann", "secret");

    // other test classes may leave services of these types registered
    for (Type t : new Type[] { BAlarmService.TYPE, BEmailService.TYPE, BUserService.TYPE })
    {
      // Each pass unregisters one instance of the type; once none is left, getService throws
      // ServiceNotFoundException, which ends the loop for that type.
      try
      {
        while (true) Nre.getServiceManager().unregister(Nre.getServiceManager().getService(t));
      }
      catch (ServiceNotFoundException e)
      {
      }
    }
    users = new TestUsers();
    // Three users whose addresses the second test's replies use. Ann may acknowledge, bob has no
    // permissions, and cy is a super user but disabled, so each refusal has its own cause.
    user("ann", "ann@test.example", BPermissionsMap.SUPER_USER);
    user("bob", "bob@test.example", BPermissionsMap.NULL);
    user("cy", "cy@test.example", BPermissionsMap.SUPER_USER).setEnabled(false);

    root = new BComponent();
    alarms = new BAlarmService();
    BEmailService email = new BEmailService();
    out = new BOutgoingAccount();
    in = new BIncomingAccount();
    BEmailRecipient recipient = new BEmailRecipient();
    ack = new BEmailAlarmAcknowledger();
    alarms.add("hvac", new BAlarmClass());
    out.setHostname("localhost");
    out.setPort(mail.getSmtp().getPort());
    out.setReplyTo(BEmailAddress.make("station@test.example"));
    in.setHostname("localhost");
    in.setPort(mail.getPop3().getPort());
    in.setAccount("station");
    in.setPassword(BPassword.make("secret"));
    email.add("out", out);
    email.add("in", in);
    recipient.setTo(BEmailAddressList.make(BEmailAddress.make("ann@test.example")));
    recipient.setEmailAccount("out");
    // %alarmData.sourceName% is replaced with the alarm's sourceName facet, giving "Alarm from
    // Boiler 1" in the first test.
    recipient.setSubject(BFormat.make("Alarm from %alarmData.sourceName%"));
    root.add("alarm", alarms);
    root.add("email", email, Flags.NO_RUN);
    root.add("recipient", recipient);
    root.add("ack", ack);
    // Routes every alarm of the hvac class to the recipient's routeAlarm action, which is how a
    // raised alarm reaches the out account named by setEmailAccount.
    recipient.add(null, new BLink(alarms.get("hvac").asComponent(), BAlarmClass.alarm, BAlarmRecipient.routeAlarm));
    // Passes each message the incoming account reads to the acknowledger's received action.
    ack.add(null, new BLink(in, BIncomingAccount.received, BEmailAlarmAcknowledger.received));
    new BComponentSpace("emailAlarms", "emailAlarms", BOrd.make("local:")).setRootComponent(root);
    root.start();
    // Started by hand because their service stays stopped; the tests also drive them by calling
    // poll.
    out.start();
    in.start();
  }

  private static BUser user(String name, String address, BPermissionsMap permissions)
  {
    // Every user gets the same password; only the address and permissions differ.
    BUser u = users.add(name, "Secret-1234");
    u.setEmail(address);
    u.setPermissions(permissions);
    return u;
  }

  @AfterAll
  public static void stop()
  {
    root.stop();
    root.remove("alarm");
    root.remove("email");
    users.close();
    mail.stop();
  }

  private static BAlarmRecord raise(String source) throws Exception
  {
    BAlarmRecord record = new BAlarmRecord(BUuid.make());
    record.setTimestamp(BAbsTime.now());
    record.setAlarmClass("hvac");
    record.setSourceState(BSourceState.alert);
    record.setAckState(BAckState.unacked);
    // Ack required and unacked, so a successful reply visibly changes the stored ack state.
    record.setAckRequired(true);
    record.setPriority(20);
    // sourceName and msgText feed the subject and the Source and Text lines of the body.
    record.setAlarmData(BFacets.make("sourceName", BString.make(source), "msgText", BString.make("pressure high")));
    alarms.routeAlarm(record);
    return record;
  }

  private static BAlarmRecord stored(BAlarmRecord record) throws Exception
  {
    // Reads the stored record by UUID; try-with-resources closes the connection.
    try (AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null))
    {
      return conn.getRecord(record.getUuid());
    }
  }

  private static void await(BooleanSupplier done) throws Exception
  {
    // Polls every 10 ms for up to 5 seconds. The final assert re-checks the condition, so a
    // timeout fails the test instead of falling through.
    long end = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void anAlarmGoesOutByEmailAndAReplyAcknowledgesIt() throws Exception
  {
    // Empties the out queue and every mailbox first. Index 0 is then this alarm's email, and the
    // counts of 1 and then 2 hold even if the other test already routed its Pump 2 alarm.
    out.clearQueue();
    mail.purgeEmailFromAllMailboxes();
    BAlarmRecord alarm = raise("Boiler 1");
    // Sending happens on poll; waitForIncomingEmail then blocks until GreenMail holds the message.
    out.poll();
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    MimeMessage sent = mail.getReceivedMessages()[0];
    assertEquals("Alarm from Boiler 1", sent.getSubject());
    String body = (String)sent.getContent();
    assertTrue(body.contains("Source:      Boiler 1"), body);
    assertTrue(body.contains("Text:        pressure high"), body);
    assertTrue(body.contains("Priority:    20"), body);
    // The Message-ID embeds the alarm UUID. The reply's In-Reply-To carries it back, while its
    // subject and body hold no UUID.
    assertTrue(sent.getMessageID().startsWith("<alarm." + alarm.getUuid() + "."), sent.getMessageID());

    MimeMessage reply = new MimeMessage(GreenMailUtil.getSession(mail.getSmtp().getServerSetup()));
    reply.setFrom(new InternetAddress("ann@test.example"));
    reply.setRecipient(Message.RecipientType.TO, new InternetAddress("station@test.example"));
    reply.setSubject("Re: " + sent.getSubject());
    reply.setHeader("In-Reply-To", sent.getMessageID());
    reply.setText("ok, on my way");
    Transport.send(reply);
    // Two messages in all: the alarm email to ann and the reply to the station mailbox.
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    in.poll();
    // One acknowledgement counted today signals that the reply was handled; the stored record is
    // read only after it.
    await(() -> ack.getTotalAcksToday() == 1);
    BAlarmRecord acked = stored(alarm);
    assertEquals(BAckState.acked, acked.getAckState());
    // The acknowledging user is ann, matched by the reply's From address.
    assertEquals("ann", acked.getUser());
  }

  @Test
  public void theAcknowledgerRefusesWhatItCannotTie() throws Exception
  {
    BAlarmRecord alarm = raise("Pump 2");
    // Each case is a sender, a subject and a fragment the last failure cause must contain. The
    // subject carries the alarm UUID except in the fourth case, the body is empty, and the fifth
    // uses a fresh UUID that no record has.
    String[][] cases = {
      { "zed@test.example", "Re: " + alarm.getUuid(), "User not found for 'zed@test.example'." },
      { "bob@test.example", "Re: " + alarm.getUuid(), "does not have permissions for alarm class" },
      { "cy@test.example", "Re: " + alarm.getUuid(), "User 'cy' is disabled." },
      { "ann@test.example", "Re: alarm", "Unable to find UUID in message content." },
      { "ann@test.example", "Re: " + BUuid.make(), "Unable to find specified record in alarm database." },
    };
    for (String[] c : cases)
    {
      BEmail reply = new BEmail(BEmailAddressList.make(BEmailAddress.make("station@test.example")), c[1], "");
      reply.setFrom(BEmailAddress.make(c[0]));
      // Taking the count first makes the await wait for this reply rather than match a cause left
      // by the case before.
      int before = ack.getTotalMessagesReceivedToday();
      // Calls the received action directly, without the mail server.
      ack.received(reply);
      await(() -> ack.getTotalMessagesReceivedToday() == before + 1 && ack.getLastFailureCause().contains(c[2]));
    }
    // None of the five replies acknowledged the alarm.
    assertEquals(BAckState.unacked, stored(alarm).getAckState());
  }

  @Test
  public void alarmDataValuesAreSubstitutedAsTheyAre() throws Exception
  {
    BAlarmRecord alarm = new BAlarmRecord(BUuid.make());
    alarm.setPriority(20);
    alarm.setAlarmData(BFacets.make("msgText", BString.make("level 50% of %priority%")));
    // The msgText value is inserted as it is: its own % signs and %priority% stay literal, and
    // only the pattern's %priority% becomes 20.
    assertEquals("Text level 50% of %priority% at 20", BIUserAlarmRecipient.formatAlarmDataValues(
      BFormat.make("Text %alarmData.msgText% at %priority%"), alarm, null));
  }
}
