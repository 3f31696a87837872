/*
 * Apache Shiro realm that authenticates bearer tokens and authorizes subjects by permission name.
 * A token equal to the configured service token becomes the system user. Any other token is sent
 * to the user service, and the user it returns becomes the principal. Authorization takes the
 * first principal stored under this realm's name and grants the names of its permissions as string
 * permissions. setTokenAutenticacionServicio must be called before setServicioUsuarioCliente,
 * because the client factory receives the token value when it is built.
 */
package ec.gob.senescyt.sniese.commons.security.shiro;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.UniformInterfaceException;

import ec.gob.senescyt.sniese.commons.clients.ServicioFactory;
import ec.gob.senescyt.sniese.commons.clients.ServicioUsuarioCliente;
import ec.gob.senescyt.sniese.commons.security.Permiso;
import ec.gob.senescyt.sniese.commons.security.PrincipalProviderImpl;
import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;
import ec.gob.senescyt.sniese.commons.security.exceptions.LoginIncorrectoException;

import java.util.HashSet;
import java.util.Optional;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class SeguridadRealm extends AuthorizingRealm
{
	/**
	 * Returned by getName and attached to every authentication info, so it must stay equal to the
	 * name that doGetAuthorizationInfo filters principals by.
	 */
	protected static final String NOMBRE_REALM = "SenescytRealm";

	private ServicioUsuarioCliente servicioUsuarioCliente;
	private String tokenAutenticacionServicio;

	public SeguridadRealm()
	{
		super();

		setAuthenticationCachingEnabled(true);
		setAuthorizationCachingEnabled(true);
	}

	@Override
	public String getName()
	{
		return NOMBRE_REALM;
	}

	@Override
	public boolean supports(final AuthenticationToken token)
	{
		// Tokens of any other type are not handled by this realm.
		return token instanceof BearerToken;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(final AuthenticationToken tokenAutenticacion) throws AuthenticationException
	{
		// String.valueOf turns a null credential into the text "null" instead of throwing.
		final String credenciales = String.valueOf(tokenAutenticacion.getCredentials());
		return obtenerInformacionAutenticacionConCredenciales(credenciales);
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(final PrincipalCollection principals)
	{
		// If this realm stored no principal, the permission set stays empty and the subject is
		// granted nothing.
		final Optional<Usuario> usuarioAutenticadoOpcional = principals.fromRealm(NOMBRE_REALM).stream().findFirst();

		final HashSet<String> permisos = new HashSet<>();

		if(usuarioAutenticadoOpcional.isPresent())
		{
			final Usuario usuarioAutenticado = usuarioAutenticadoOpcional.get();
			usuarioAutenticado.getPermisos().stream().map(Permiso::getNombrePermiso).forEach(nombrePermiso -> permisos.add(nombrePermiso));
		}

		return new SimpleAuthorizationInfo(permisos);
	}

	public void setServicioUsuarioCliente(final String dominioAutenticacion)
	{
		// Builds a new client on each call, using the service token held at that moment.
		servicioUsuarioCliente = new ServicioUsuarioCliente(new ServicioFactory(dominioAutenticacion, tokenAutenticacionServicio), new PrincipalProviderImpl());
	}

	public void setTokenAutenticacionServicio(final String tokenAutenticacionServicio)
	{
		this.tokenAutenticacionServicio = tokenAutenticacionServicio;
	}

	// The service token authenticates as the system user; any other token is resolved by the user service
	private AuthenticationInfo obtenerInformacionAutenticacionConCredenciales(final String credenciales)
	{
		// credenciales is never null here, so equals cannot throw, and a null service token simply
		// never matches.
		return credenciales.equals(tokenAutenticacionServicio) ? obtenerAutenticacionDeUsuarioSistema(credenciales) : obtenerAutenticacionDelTokenUsuario(credenciales);
	}

	private AuthenticationInfo obtenerAutenticacionDelTokenUsuario(final String credenciales)
	{
		try
		{
			final Usuario usuarioAutenticado = servicioUsuarioCliente.obtenerInformacionUsuarioPorToken(credenciales);
			// Keeps the raw token on the returned user, which is also the principal.
			usuarioAutenticado.setCredenciales(credenciales);

			return new SimpleAuthenticationInfo(usuarioAutenticado, credenciales, NOMBRE_REALM);
		}
		catch(final ClientHandlerException | UniformInterfaceException e)
		{
			// Jersey transport errors and non-success HTTP responses both become a login failure
			// that carries the original message.
			throw new LoginIncorrectoException(e.getLocalizedMessage());
		}
	}

	private AuthenticationInfo obtenerAutenticacionDeUsuarioSistema(final String credenciales)
	{
		// No remote call is made, so the system user is built locally from the token alone.
		return new SimpleAuthenticationInfo(UsuarioAutenticado.crearUsuarioSistemaConCredenciales(credenciales), credenciales, NOMBRE_REALM);
	}
}
