// Stand-in for Google Play services' Plus: the signed-in account's profile and account name, read
// from the account the client connected to; the account set for a run has no circles, so no other
// people are visible. Calls on a client that is not connected throw IllegalStateException.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("plus.profile");

    private Plus() {
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            GoogleApiClient.Account account = client.getAccount();
            return new Person(account.id, account.displayName, account.imageUrl);
        }

        public static PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            client.getAccount();
            return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult(
                    new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(new ArrayList<Person>())));
        }
    }

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }
}
