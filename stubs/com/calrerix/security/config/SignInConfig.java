/*
 * Stand-in for the maker's sign-in service (com.calrerix.security), which is not rebuilt: HTTP Basic
 * over the User table, with @Secured enabled and passwords checked as SecurityUtils hashes them.
 * On an empty user table it creates the roles and one ROLE_ADMIN user named in the settings.
 */
package com.calrerix.security.config;

import java.util.HashSet;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(securedEnabled = true)
public class SignInConfig extends WebSecurityConfigurerAdapter {
	private final UserRepository userRepository;

	public SignInConfig(UserRepository userRepository) {
		this.userRepository = userRepository;
	}

	@Bean
	@Override
	public UserDetailsService userDetailsService() {
		return username -> {
			User user = userRepository.findByUsername(username);
			if (user == null) {
				throw new UsernameNotFoundException(username);
			}
			return user;
		};
	}

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		auth.userDetailsService(userDetailsService()).passwordEncoder(SecurityUtils.getPasswordEncoder());
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		http.csrf().disable()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.authorizeRequests().antMatchers("/public/**", "/courseregister/public/**").permitAll()
				.anyRequest().authenticated().and()
				.httpBasic();
	}

	@Bean
	public CommandLineRunner createAdmin(RoleRepository roleRepository,
			@Value("${education.admin.username}") String adminName,
			@Value("${education.admin.password}") String adminPassword,
			@Value("${education.roles}") String[] roleNames) {
		return new CommandLineRunner() {
			@Override
			@Transactional
			public void run(String... args) {
				if (userRepository.count() > 0) {
					return;
				}
				for (String name : roleNames) {
					if (roleRepository.findByName(name) == null) {
						roleRepository.save(new Role(name));
					}
				}
				User admin = new User();
				admin.setUsername(adminName);
				admin.setPassword(SecurityUtils.getHashPassword(adminPassword));
				admin.setRoles(new HashSet<Role>());
				admin.getRoles().add(roleRepository.findByName("ROLE_ADMIN"));
				userRepository.save(admin);
			}
		};
	}
}
