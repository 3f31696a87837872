/*
 * Checks how SeguridadRealm turns bearer tokens into Shiro logins. The realm points at a local
 * ServiciosSniese server on a free port and is installed as the static security manager for the
 * class. The service token is expected to log in as a user whose credentials are that token and
 * who lacks the ADMINISTRADOR role. A user token is expected to log in with its permissions as
 * roles, and an unknown token to be rejected.
 */
package ec.gob.senescyt.sniese.commons.security.shiro;

import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.exceptions.LoginIncorrectoException;

import java.io.File;
import java.io.IOException;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServiciosSniese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SeguridadRealmTest
{
	private static final String TOKEN_SERVICIO = "token-servicio";

	@BeforeClass
	public static void configurarRealm() throws IOException
	{
		final SeguridadRealm realm = new SeguridadRealm();
		realm.setTokenAutenticacionServicio(TOKEN_SERVICIO);
		realm.setServicioUsuarioCliente(new ServiciosSniese(0, TOKEN_SERVICIO, new File("stubs/datos.json")).getDominio());
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
	}

	/**
	 * Logs out after each test so one test's login does not carry into the next.
	 */
	@After
	public void cerrarSesion()
	{
		SecurityUtils.getSubject().logout();
	}

	@Test
	public void elTokenDelServicioEntraComoUsuarioSistemaSinRoles()
	{
		final Subject sujeto = SecurityUtils.getSubject();
		sujeto.login(new BearerToken(TOKEN_SERVICIO));

		assertEquals(TOKEN_SERVICIO, ((Usuario) sujeto.getPrincipal()).getCredenciales());
		assertFalse(sujeto.hasRole("ADMINISTRADOR"));
	}

	@Test
	public void elTokenDeUnUsuarioEntraConSusPermisosComoRoles()
	{
		final Subject sujeto = SecurityUtils.getSubject();
		sujeto.login(new BearerToken("token-usuario"));

		assertEquals("token-usuario", ((Usuario) sujeto.getPrincipal()).getCredenciales());
		assertTrue(sujeto.hasRole("ADMINISTRADOR"));
		assertTrue(sujeto.hasRole("CONSULTA"));
		// A name the user's permissions do not list must not count as a role.
		assertFalse(sujeto.hasRole("OTRO"));
	}

	/**
	 * The expected type is the library's own exception, not just any AuthenticationException.
	 */
	@Test(expected = LoginIncorrectoException.class)
	public void unTokenQueElServicioDeUsuariosNoConoceNoEntra()
	{
		SecurityUtils.getSubject().login(new BearerToken("token-desconocido"));
	}
}
