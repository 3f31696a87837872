/*
 * AuthenticationException subtype that SeguridadRealmTest expects when logging in with an unknown
 * token.
 */
package ec.gob.senescyt.sniese.commons.security.exceptions;

import org.apache.shiro.authc.AuthenticationException;

public class LoginIncorrectoException extends AuthenticationException
{
	public LoginIncorrectoException(final String mensaje)
	{
		super(mensaje);
	}
}
