/*
 * Factory for a system user with the given credentials and an empty permission ArrayList, so
 * getPermisos gives no entries rather than null.
 */
package ec.gob.senescyt.sniese.commons.security;

import java.util.ArrayList;

public class UsuarioAutenticado extends Usuario
{
	public static UsuarioAutenticado crearUsuarioSistemaConCredenciales(final String credenciales)
	{
		final UsuarioAutenticado usuarioSistema = new UsuarioAutenticado();
		usuarioSistema.setCredenciales(credenciales);
		usuarioSistema.setPermisos(new ArrayList<>());
		return usuarioSistema;
	}
}
